/*
 * Shows user messages as rows with a title, time and content, plus a red dot for unread ones. The
 * two-argument constructor supplies the list. The context-only constructor leaves the list null,
 * and getView then returns rows without filling them. Each row view is inflated once, and its
 * views are held in a ViewHolder tag for reuse.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.sql.message.UserMessage;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private ArrayList<UserMessage> tokenList;
	private Context context;
	
	
	@Override
	public int getCount() {
		return tokenList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the UserMessage at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public MessageAdapter(Context context){
		this.context=context;
	}
	public MessageAdapter(Context context,ArrayList<UserMessage> tokenList){
		this.tokenList=tokenList;
		this.context=context;
		Log.i("abc", "MessageAdapterMessageAdapterMessageAdapter");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		
		if(convertView==null){
			viewHolder=new ViewHolder();
			
			View mView = View.inflate(context, R.layout.item_message, null);
			viewHolder.tv_content = (TextView) mView.findViewById(R.id.tv_content);
			viewHolder.tv_message_time = (TextView) mView.findViewById(R.id.tv_message_time);
			viewHolder.tv_message_title = (TextView) mView.findViewById(R.id.tv_message_title);
			viewHolder.iv_red_point = (ImageView) mView.findViewById(R.id.iv_red_point);
			
			convertView=mView;
			// The holder is attached only after the inflated view becomes convertView, so a
			// recycled view always carries its holder.
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// With a null list, the inflated row is returned showing the layout's default texts.
		if(tokenList!=null){
			viewHolder.tv_content.setText(tokenList.get(position).getContent());
			viewHolder.tv_message_time.setText(tokenList.get(position).getTime());
			viewHolder.tv_message_title.setText(tokenList.get(position).getTitle());
			/**false:未读   true:已读*/
			if(tokenList.get(position).isRead()){
				// INVISIBLE keeps the dot's space, so read and unread rows line up their text the
				// same way.
				viewHolder.iv_red_point.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.iv_red_point.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	static class ViewHolder{
		TextView tv_message_title;
		TextView tv_message_time;
		TextView tv_content;
		ImageView iv_red_point;
	}
}
