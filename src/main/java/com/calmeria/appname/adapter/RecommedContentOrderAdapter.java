/*
 * Binds a list of GoodsContent entries into order rows that show a name, a count, a price and an
 * optional nature name, with controls to change the count. getView reuses rows through a
 * ViewHolder kept in the view tag. Each time it binds a position, it attaches new
 * RecommedContentClickListener instances to the reduce, add and tv1 controls. The listener changes
 * num on the shared list, updates the row's count text and visibility, and calls an optional
 * ListViewButtonClickListenerInteface set through setOnclickListener. A row whose num is 0 shows
 * only tv1; any other count shows the add_or_reduce group.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.interfaces.ListViewButtonClickListenerInteface;
import com.calmeria.appname.utils.CommonUtils;

import java.util.List;

public class RecommedContentOrderAdapter extends BaseAdapter {
	private Context context;
	private ListViewButtonClickListenerInteface listViewButtonClickListenerInteface;
	/**
	 * Shared with the click listeners, which write num back into it; getCount reads its size, so
	 * it must be non-null before the adapter is attached.
	 */
	public List<GoodsContent> list;



	public RecommedContentOrderAdapter(Context context, List<GoodsContent> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are inflated and looked up only when a row is first created; a recycled row
		// gets its holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.recommed_contnet_order_item, null);
			viewHolder.tv_reduce = (TextView) convertView
					.findViewById(R.id.tv_reduce);
			viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewHolder.tv_all_price = (TextView) convertView
					.findViewById(R.id.tv_all_price);
			viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			viewHolder.add_or_reduce = (RelativeLayout) convertView
					.findViewById(R.id.add_or_reduce);
			viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			viewHolder.tv_nature_name = (TextView) convertView
					.findViewById(R.id.tv_nature_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled row may still carry the visibility of an earlier position, so it is reset
		// here and then decided from num below.
		viewHolder.rl.setVisibility(View.VISIBLE);
		viewHolder.add_or_reduce.setVisibility(View.VISIBLE);
		
		viewHolder.tv_name.setText(list.get(position).name);
		viewHolder.tv_num.setText(list.get(position).num+"");
		viewHolder.tv_all_price.setText("¥"+CommonUtils.convertDoubleTwoDecimal(list.get(position).price));
		
		// New listeners are built on every bind so their id and position match the item now shown,
		// not the row's earlier item; the row's add_or_reduce group is passed as the listener's rl
		// argument.
		viewHolder.tv_reduce.setOnClickListener(new RecommedContentClickListener(list.get(position).id,viewHolder.tv_num, position, false,viewHolder.add_or_reduce,viewHolder.tv1));
		viewHolder.tv_add.setOnClickListener(new RecommedContentClickListener(list.get(position).id,viewHolder.tv_num,position, true,viewHolder.add_or_reduce,viewHolder.tv1));
		viewHolder.tv1.setOnClickListener(new RecommedContentClickListener(list.get(position).id,viewHolder.tv_num,position, true,viewHolder.add_or_reduce,viewHolder.tv1));
		// A null natureName or one that is only whitespace hides the label; for example "  " trims
		// to length 0.
		if(list.get(position).natureName==null||list.get(position).natureName.trim().length()==0){
			
			viewHolder.tv_nature_name.setVisibility(View.GONE);
		}else {
			viewHolder.tv_nature_name.setVisibility(View.VISIBLE);
			viewHolder.tv_nature_name.setText(list.get(position).natureName+"");
		}
		if(list.get(position).num==0){
			
			viewHolder.tv1.setVisibility(View.VISIBLE);
			viewHolder.add_or_reduce.setVisibility(View.GONE);
		}else {
			viewHolder.tv1.setVisibility(View.GONE);
			viewHolder.add_or_reduce.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	


	/**
	 * One class serves all three controls: onClick picks the action by the clicked view's id. It
	 * shares list and the callback with the outer adapter.
	 */
	class RecommedContentClickListener implements View.OnClickListener{
		public boolean isAdd;
		public TextView tv_num;
		public int position;
		public String id;
		public RelativeLayout rl;
		public TextView tv1;
		public RelativeLayout add_or_reduce;
		public RecommedContentClickListener(String id,TextView tv_num,int position,boolean isAdd,RelativeLayout rl,TextView tv1){
			this.id=id;
			this.isAdd = isAdd;
			this.tv_num = tv_num;
			this.position = position;
			this.rl = rl;
			this.tv1 = tv1;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.tv_reduce:
				// The count is read back from the row's text, so tv_num must hold an integer
				// string. The callback fires only while the count is above zero, so no decrement
				// is reported below zero; going from 1 to 0 hides the group and shows tv1 again.
				int tempNum = Integer.parseInt(tv_num.getText().toString());
				if (tempNum > 0) {
					if(listViewButtonClickListenerInteface!=null){
						listViewButtonClickListenerInteface.onButtonClickListener(id,null, false);
					}
					list.get(position).num=--tempNum;
					tv_num.setText(list.get(position).num + "");
					if(list.get(position).num == 0){
						tv1.setVisibility(View.VISIBLE);
						rl.setVisibility(View.GONE);
					}
					changeListNum(position,tv_num,false,id);
				}
				break;
			case R.id.tv_add:
				if(listViewButtonClickListenerInteface!=null){
					listViewButtonClickListenerInteface.onButtonClickListener(id,null, true);
				}
				// changeListNum below rereads tv_num and stores the displayed value in num, so the
				// list ends up matching the text shown.
				int tempNum1 = Integer.parseInt(tv_num.getText().toString());
				tv_num.setText(String.valueOf(++tempNum1));
				list.get(position).num=++tempNum1;
				changeListNum(position,tv_num,true,id);
				break;
			case R.id.tv1:
				if(listViewButtonClickListenerInteface!=null){
					listViewButtonClickListenerInteface.onButtonClickListener(id,null, true);
				}
				// tv1 is the way in from a zero count: it sets the count straight to 1 and swaps
				// tv1 for the add/reduce group.
				tv_num.setText("1");
				tv1.setVisibility(View.GONE);
				list.get(position).num = 1;
				rl.setVisibility(View.VISIBLE);
				changeListNum(position,tv_num,true,id);
				break;
			default:
				break;
			}
		}
		
	}
	class ViewHolder {
		public TextView tv_reduce;
		public TextView tv_add;
		public TextView tv_name;
		public TextView tv_num;
		public TextView tv_all_price;
		public TextView tv_nature_name;
		public RelativeLayout rl; 
		public RelativeLayout add_or_reduce; 
		public TextView tv1;
	}
	/**
	 * Copies the number now shown in tv_num into the item at position, so the list follows the
	 * display; isTrue and id only go into a local string.
	 */
	public void changeListNum(int position,TextView tv_num,boolean isTrue,String id) {
		int tempNum = Integer.parseInt(tv_num.getText().toString());
		list.get(position).num=tempNum;
		String sb=id+"///"+tempNum+"///"+isTrue;
	}
	/**
	 * The callback may stay null; clicks then only update the list and the views.
	 */
	public void setOnclickListener(ListViewButtonClickListenerInteface listViewButtonClickListenerInteface){
		this.listViewButtonClickListenerInteface=listViewButtonClickListenerInteface;
	}
}
