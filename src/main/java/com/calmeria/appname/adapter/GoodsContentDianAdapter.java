/*
 * Shows goods rows with a large image sized from the screen width, plus name, price with a unit
 * suffix, and a count with minus and plus buttons. Clicks go through GoodsContentOnclickListener:
 * it reads the count from the row's TextView, notifies the optional listener, writes the new
 * count, and then changeListNum copies that count into the GoodsContent item. The item list is
 * therefore what later rebinds show.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.interfaces.ListViewButtonClickListenerInteface;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsContentDianAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsContent> goodsContentList;
	/**
	 * Optional callback that stays null until setOnclickListener is called. While it is null,
	 * button clicks still update the count and the item.
	 */
	private ListViewButtonClickListenerInteface listViewButtonClickListenerInteface;

	public GoodsContentDianAdapter(Context context,
			List<GoodsContent> goodsContentList) {
		this.context = context;
		this.goodsContentList = goodsContentList;
	}

	@Override
	public int getCount() {
		return goodsContentList.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position, so callers must use the
	 * list they passed in.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.good_content_dian_item, null);
			holder.iv_goods_content_img = (ImageView) convertView
					.findViewById(R.id.iv_goods_content_img);
			holder.tv_content_name = (TextView) convertView
					.findViewById(R.id.tv_content_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.iv_reduce = (ImageView) convertView
					.findViewById(R.id.iv_reduce);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image width is the screen width minus the lv_goods_title dimension, and the height
		// is that width divided by 1.88, truncated. For example, a 1080 px screen and a 200 px
		// dimension give width2 880 and height 468.
		int width = ScreenUtils.getScreenWidth(context);
		int width2 = (int) (width-context.getResources().getDimension(R.dimen.lv_goods_title));
		int height = (int) (width2/1.88);
		// The cast requires iv_img's parent in good_content_dian_item to be a RelativeLayout,
		// because layout params take the parent's type.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.iv_img.getLayoutParams(); //取图片控件当前的布局参数 
		linearParams.height = height;
		linearParams.width = width2;
		holder.iv_img.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
		ImageLoader.getInstance().displayImage(goodsContentList.get(position).imgUrl,
				holder.iv_img,
				ImageLoaderUtil.getOptions());
		holder.tv_content_name.setText(goodsContentList.get(position).name);
		holder.tv_price
				.setText(goodsContentList.get(position).price + "元");
		// Written as plain digits so Integer.parseInt in the click handler can read it back.
		holder.tv_num.setText(goodsContentList.get(position).num + "");
		// Listeners are rebuilt on every bind with the current id, count view and position, so a
		// recycled row never acts on the item it showed before.
		holder.iv_reduce
				.setOnClickListener(new GoodsContentOnclickListener(
						goodsContentList.get(position).id, holder.tv_num,
						position, false));
		holder.iv_add
				.setOnClickListener(new GoodsContentOnclickListener(
						goodsContentList.get(position).id, holder.tv_num,
						position, true));

		return convertView;
	}

	class ViewHolder {
		public ImageView iv_goods_content_img;
		public TextView tv_content_name;
		public TextView tv_price;
		public TextView tv_num;
		public ImageView iv_reduce;
		public ImageView iv_add;
		public ImageView iv_img;
	}

	class GoodsContentOnclickListener implements View.OnClickListener {
		public String id;
		public boolean isAdd;
		public TextView tv_num;
		public int position;

		public GoodsContentOnclickListener(String id, TextView tv_num,
				int position, boolean isAdd) {
			this.id = id;
			this.isAdd = isAdd;
			this.tv_num = tv_num;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The clicked view's id picks the branch; isAdd is only stored.
			switch (v.getId()) {
			case R.id.iv_reduce:
				int tempNum = Integer.parseInt(tv_num.getText().toString());
				// The count never goes below zero. With count 0 the click does nothing. With count
				// 1 the listener gets false, the text shows 0, and num becomes 0.
				if (tempNum > 0) {
					if (listViewButtonClickListenerInteface != null) {
						listViewButtonClickListenerInteface
								.onButtonClickListener(id, null, false);
					}
					tv_num.setText(--tempNum + "");
					changeListNum(position, tv_num, false);

				}
				break;

			case R.id.iv_add:
				// The listener is told about the increase before the text changes. Then, for
				// example, 4 becomes 5 in both the view and the item.
				if (listViewButtonClickListenerInteface != null) {
					listViewButtonClickListenerInteface.onButtonClickListener(
							id, null, true);
				}
				int tempNum1 = Integer.parseInt(tv_num.getText().toString());
				tv_num.setText(++tempNum1 + "");
				changeListNum(position, tv_num, true);
				break;
			}
		}

	}

	public void setOnclickListener(
			ListViewButtonClickListenerInteface listViewButtonClickListenerInteface) {
		this.listViewButtonClickListenerInteface = listViewButtonClickListenerInteface;
	}

	/**
	 * Parses the TextView's current digits and stores them as num on the item at position. It
	 * therefore has to run after the text was updated.
	 */
	public void changeListNum(int position, TextView tv_num, boolean isAdd) {
		int tempNum = Integer.parseInt(tv_num.getText().toString());

		goodsContentList.get(position).num = tempNum;
	}

}
