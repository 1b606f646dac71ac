/*
 * Shows goods rows with image, name, price, unit, count and old price, each with minus and plus
 * buttons that change the row's count. On a click, the handler reads the count from the row's
 * count TextView and notifies an optional listener. It then writes the new count back into the
 * TextView, and changeListNum copies it into the matching GoodsContent. Because the model is
 * updated, a later rebind of any row shows the changed count.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.interfaces.ListViewButtonClickListenerInteface;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsContentAdapter extends BaseAdapter{
	private Context context;
	private List<GoodsContent> goodsContentList;
	/**
	 * Optional callback that stays null until setOnclickListener is called. While it is null,
	 * clicks only change the count locally.
	 */
	private ListViewButtonClickListenerInteface listViewButtonClickListenerInteface;
	public GoodsContentAdapter(Context context, List<GoodsContent> goodsContentList){
		this.context = context;
		this.goodsContentList = goodsContentList;
	}

	@Override
	public int getCount() {
		return goodsContentList.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every position, so callers must read items
	 * from the list they passed in.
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
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.goods_content_item, null);
			viewHolder.iv_goods_content_img = (ImageView)convertView.findViewById(R.id.iv_goods_content_img);
			viewHolder.tv_content_name = (TextView)convertView.findViewById(R.id.tv_content_name);
			viewHolder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
			viewHolder.tv_unit = (TextView)convertView.findViewById(R.id.tv_unit);
			viewHolder.tv_num = (TextView)convertView.findViewById(R.id.tv_num);
			viewHolder.iv_reduce = (ImageView)convertView.findViewById(R.id.iv_reduce);
			viewHolder.iv_add = (ImageView)convertView.findViewById(R.id.iv_add);
			viewHolder.tv_old_price = (TextView)convertView.findViewById(R.id.tv_old_price);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		
		ImageLoader.getInstance().displayImage(goodsContentList.get(position).imgUrl, viewHolder.iv_goods_content_img, ImageLoaderUtil.getOptions());
		viewHolder.tv_content_name.setText(goodsContentList.get(position).name);
		viewHolder.tv_price.setText(goodsContentList.get(position).price+"");
		viewHolder.tv_unit.setText("/"+goodsContentList.get(position).unit);
		// The count is written as plain digits so the click handler can parse it back with
		// Integer.parseInt.
		viewHolder.tv_num.setText(goodsContentList.get(position).num+"");
		viewHolder.tv_old_price.setText("原价："+goodsContentList.get(position).oldPrice);
		// Fresh listeners are created on every bind, carrying the item id, this row's count view
		// and the current position. This way a recycled row always acts on the item it is showing
		// now.
		viewHolder.iv_reduce.setOnClickListener(new GoodsContentOnclickListener(goodsContentList.get(position).id, viewHolder.tv_num,position,false));
		viewHolder.iv_add.setOnClickListener(new GoodsContentOnclickListener(goodsContentList.get(position).id, viewHolder.tv_num,position,true));
		
		return convertView;
	}
	
	
	class ViewHolder{
		public ImageView iv_goods_content_img;
		public TextView tv_content_name;
		public TextView tv_price;
		public TextView tv_unit;
		public TextView tv_num;
		public TextView tv_old_price;
		public ImageView iv_reduce;
		public ImageView iv_add;
	}
	
	class GoodsContentOnclickListener implements View.OnClickListener{
		public String id;
		public boolean isAdd;
		public TextView tv_num;
		public int position;
		public GoodsContentOnclickListener(String id , TextView tv_num,int position,boolean isAdd){
			this.id = id;
			this.isAdd = isAdd;
			this.tv_num = tv_num;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The branch is chosen by the clicked view's id, not by the isAdd field.
			switch (v.getId()) {
			case R.id.iv_reduce:
				int tempNum = Integer.parseInt(tv_num.getText().toString());
				// Decreasing stops at zero. With count 0 nothing happens. With count 2 the
				// listener receives false, the text becomes 1, and the item's num is set to 1.
				if(tempNum>0){
					if(listViewButtonClickListenerInteface != null){
						listViewButtonClickListenerInteface.onButtonClickListener(id,null, false);
					}
					tv_num.setText(--tempNum+"");
					changeListNum(position,tv_num, false);
					
				}
				break;

			case R.id.iv_add:
				// Adding has no upper bound. The listener is notified before the text changes;
				// then count 2 becomes 3 and is stored in the item.
				if(listViewButtonClickListenerInteface != null){
					listViewButtonClickListenerInteface.onButtonClickListener(id,null, true);
				}
				int tempNum1 = Integer.parseInt(tv_num.getText().toString());
				tv_num.setText(++tempNum1+"");
				changeListNum(position,tv_num, true);
				break;
			}
		}
		
	}
	
	
	public void setOnclickListener(ListViewButtonClickListenerInteface listViewButtonClickListenerInteface){
		this.listViewButtonClickListenerInteface = listViewButtonClickListenerInteface;
	}
	
	/**
	 * Reads the count back from the TextView and stores it as num on the item at position. Callers
	 * must update the text first, as onClick does.
	 */
	public void changeListNum(int position,TextView tv_num, boolean isAdd){
		int tempNum = Integer.parseInt(tv_num.getText().toString());
		
		goodsContentList.get(position).num = tempNum;
	}
	
	
	
	
}
