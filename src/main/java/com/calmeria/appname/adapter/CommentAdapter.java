/*
 * Shows a list of Comment objects in item_comment rows, with scores, a read-only rating bar, the
 * time and the text, and lets each long comment expand or collapse. The expanded state lives in
 * each Comment's flag field rather than in the view, so it survives row recycling. A tap on the
 * toggle flips the flag and calls notifyDataSetChanged, which makes the list call getView again
 * and redraw the row with the new state. intentPlace decides whose name heads each row.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.Comment;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	List<Comment> commentList;
	int intentPlace;
	Context context;
	private ViewHolder holder;

	public CommentAdapter(Context context, List<Comment> commentList, int intentPlace) {
		this.context = context;
		this.commentList = commentList;
		this.intentPlace = intentPlace;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_comment, null);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.rl_spread = (RelativeLayout) convertView.findViewById(R.id.rl_spread);
			holder.tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.tv_content_spread = (TextView) convertView.findViewById(R.id.tv_content_spread);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.tv_grade.setText(commentList.get(position).totalScore + "分");
		holder.tv_type.setText("口味  " + commentList.get(position).tasteScore + " 环境  "
				+ commentList.get(position).environmentScore + " 服务  " + commentList.get(position).serviceScore);
		// When intentPlace is 1 the row shows the commenter's userName; any other value shows the
		// shopName.
		if (intentPlace == 1) {
			holder.tv_user_name.setText(commentList.get(position).userName);
		} else {
			holder.tv_user_name.setText(commentList.get(position).shopName);
		}
		// totalScore is a string parsed as a float, so it must hold a number such as "4.5";
		// otherwise parseFloat throws NumberFormatException.
		holder.ratingBar.setRating(Float.parseFloat(commentList.get(position).totalScore));
		// Returning true consumes every touch, so the rating bar only displays the score and the
		// user can't change it.
		holder.ratingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		holder.tv_time.setText(commentList.get(position).createTime);
		holder.tv_content.setText(commentList.get(position).content);
		holder.tv_content_spread.setText(commentList.get(position).content);
		// Content over 90 characters is cut to its first 90 characters plus an ellipsis in
		// tv_content, and the toggle row appears. For example, a 120-character comment shows 90
		// characters plus ……, while the full text stays in tv_content_spread.
		if (commentList.get(position).content.length() > 90) {
			holder.tv_content.setText(commentList.get(position).content.substring(0, 90) + "……");
			holder.rl_spread.setVisibility(View.VISIBLE);
		} else {
			holder.rl_spread.setVisibility(View.GONE);

		}
		// When flag is true, the row shows the short tv_content with a down arrow; when false, it
		// shows the full tv_content_spread with an up arrow.
		if (commentList.get(position).flag) {
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content_spread.setVisibility(View.GONE);
			holder.tv_flag.setBackgroundResource(R.drawable.down_arrow);
		} else {
			holder.tv_content.setVisibility(View.GONE);
			holder.tv_content_spread.setVisibility(View.VISIBLE);
			holder.tv_flag.setBackgroundResource(R.drawable.arrow_up);
		}
		holder.rl_spread.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured as final, so the listener flips the flag of the comment
				// bound when this row was last drawn. Each bind sets a new listener, which keeps
				// the position current for recycled rows.
				if (commentList.get(position).flag) {
					commentList.get(position).flag = false;
				} else {
					commentList.get(position).flag = true;
				}
				notifyDataSetChanged();

			}
		});

		return convertView;
	}

	class ViewHolder {
		RatingBar ratingBar;
		TextView tv_user_name, tv_type, tv_time, tv_grade, tv_content, tv_flag, tv_content_spread;
		RelativeLayout rl_spread;
	}
}
