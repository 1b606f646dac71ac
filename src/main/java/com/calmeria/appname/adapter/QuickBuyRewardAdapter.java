/*
 * Shows buy-and-get rewards with name, condition, end date and a check mark, reading the selection
 * from a parallel Boolean list that the caller owns.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.QuickPayActivity;

import java.util.List;

/**
 * 便利购 买赠列表适配器。两个列表一一对应:checkForBuyRewards的第i项表示第i个买赠是否选中
 */
public class QuickBuyRewardAdapter extends BaseAdapter {
	private Context mContext;
	private List<QuickPayActivity.QuickPayActivityData> buyRewards;
	/**
	 * Shared with the caller, who updates entries and refreshes the view; if the list is shorter
	 * than buyRewards, the missing entries read as unchecked.
	 */
	private List<Boolean> checkForBuyRewards;

	public QuickBuyRewardAdapter(Context mContext,
			List<QuickPayActivity.QuickPayActivityData> buyRewards,
			List<Boolean> checkForBuyRewards) {
		this.mContext = mContext;
		this.buyRewards = buyRewards;
		this.checkForBuyRewards = checkForBuyRewards;
	}

	@Override
	public int getCount() {
		return buyRewards == null ? 0 : buyRewards.size();
	}

	@Override
	public Object getItem(int position) {
		return buyRewards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_quickbuy_reward, null);
			holder.tv_reward_name = (TextView) convertView.findViewById(R.id.tv_reward_name);
			holder.tv_reward_condition = (TextView) convertView.findViewById(R.id.tv_reward_condition);
			holder.tv_data_line = (TextView) convertView.findViewById(R.id.tv_data_line);
			holder.tv_isCheck = (TextView) convertView.findViewById(R.id.tv_isCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuickPayActivity.QuickPayActivityData reward = buyRewards.get(position);
		holder.tv_reward_name.setText(reward.name);
		// 买赠条件:不限金额或满多少元
		if ("EXCEED".equals(reward.preconditionType)) {
			// Only preconditionType EXCEED shows an amount, for example preconditionAmount 50
			// gives 满50元赠送; any other type, null included, shows 买单即赠.
			holder.tv_reward_condition.setText("满" + reward.preconditionAmount + "元赠送");
		} else {
			holder.tv_reward_condition.setText("买单即赠");
		}
		// An empty end date means 长期有效; otherwise the date gets a 截止 suffix.
		holder.tv_data_line.setText(TextUtils.isEmpty(reward.endDate) ? "长期有效" : reward.endDate + "截止");
		// The size check keeps a short flag list from throwing; for example, with 2 flags,
		// position 3 reads as unchecked.
		boolean checked = position < checkForBuyRewards.size() && checkForBuyRewards.get(position);
		holder.tv_isCheck.setBackgroundResource(checked ? R.drawable.yue : R.drawable.couunchoose);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_reward_name, tv_reward_condition, tv_data_line, tv_isCheck;
	}
}
