/*
 * Binds each reward's name, rule text and check background. The adapter keeps no state beyond the
 * list it was given, so every redraw reads the items afresh.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.Preferential;

import java.util.List;

/**
 * 买单奖励列表适配器。选中状态保存在每一项的isCheck里,由调用者设置后刷新
 */
public class PreferentialRewardsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * May be null, in which case getCount returns 0; held by reference, so the caller's changes
	 * show after a refresh.
	 */
	private List<Preferential.ActivityAndReward> rewards;

	public PreferentialRewardsAdapter(Context mContext, List<Preferential.ActivityAndReward> rewards) {
		this.mContext = mContext;
		this.rewards = rewards;
	}

	@Override
	public int getCount() {
		return rewards == null ? 0 : rewards.size();
	}

	@Override
	public Object getItem(int position) {
		return rewards.get(position);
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
			convertView = View.inflate(mContext, R.layout.item_preferential_reward, null);
			holder.tv_reward_name = (TextView) convertView.findViewById(R.id.tv_reward_name);
			holder.tv_reward_rule = (TextView) convertView.findViewById(R.id.tv_reward_rule);
			holder.tv_isCheck = (TextView) convertView.findViewById(R.id.tv_isCheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Preferential.ActivityAndReward reward = rewards.get(position);
		holder.tv_reward_name.setText(reward.name);
		// 奖励规则,没有规则时显示活动介绍
		String rule = !TextUtils.isEmpty(reward.rule) ? reward.rule : reward.introduction;
		// Example: an empty rule with introduction X shows X; when both are empty the rule view is
		// set to GONE so it takes no space. Visibility is set in both branches because a recycled
		// row keeps the previous item's visibility.
		if (TextUtils.isEmpty(rule)) {
			holder.tv_reward_rule.setVisibility(View.GONE);
		} else {
			holder.tv_reward_rule.setVisibility(View.VISIBLE);
			holder.tv_reward_rule.setText(rule);
		}
		// 选中 未选中
		if (reward.isCheck) {
			// Both branches set a background, since a recycled row would otherwise keep the
			// previous item's check state.
			holder.tv_isCheck.setBackgroundResource(R.drawable.yue);
		} else {
			holder.tv_isCheck.setBackgroundResource(R.drawable.couunchoose);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_reward_name;// 奖励名称
		TextView tv_reward_rule;// 奖励规则
		TextView tv_isCheck;// 选中
	}
}
