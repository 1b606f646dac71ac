/*
 * Lists the goods on an order confirmation screen, with plus and minus buttons for their counts.
 * getView binds each GoodsContent and attaches a fresh GoodsContentOnclickListener to each button,
 * holding the item id, the position and that row's count and time views. A click updates the
 * displayed count and notifies the optional ListViewButtonClickListenerInteface registered through
 * setOnclickListener. It then calls changeListNum, which writes the displayed count back into the
 * list and broadcasts the change. The GoodsContent objects in list are shared with the caller, so
 * their num fields change as the user clicks.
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
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;

import java.util.List;

/**
 * 确认订单(菜的数量)
 */
public class ConfirmContentOrderAdapter extends BaseAdapter{
	public List<GoodsContent> list;	
	private ListViewButtonClickListenerInteface listViewButtonClickListenerInteface;
	private Context context;
	public ConfirmContentOrderAdapter(Context context,List<GoodsContent> list){
		this.list=list;
		this.context=context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so callers can't fetch rows
		// through the adapter and must read list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.confirm_contnet_order_item, null);
			viewHolder.tv_reduce=(TextView) convertView.findViewById(R.id.tv_reduce);
			viewHolder.tv_add=(TextView) convertView.findViewById(R.id.tv_add);
			viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.iv_required=(ImageView) convertView.findViewById(R.id.iv_required);
			viewHolder.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.tv_nature_name=(TextView) convertView.findViewById(R.id.tv_nature_name);
			viewHolder.tv_all_price=(TextView) convertView.findViewById(R.id.tv_all_price);
			viewHolder.rl=(RelativeLayout) convertView.findViewById(R.id.rl);
			viewHolder.add_or_reduce=(RelativeLayout) convertView.findViewById(R.id.add_or_reduce);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both containers are made visible first, because a recycled row may have had them hidden
		// for an item with a zero count.
		viewHolder.rl.setVisibility(View.VISIBLE);
		viewHolder.add_or_reduce.setVisibility(View.VISIBLE);
		viewHolder.tv_name.setText(list.get(position).name);
		viewHolder.tv_num.setText(list.get(position).num+"");
		viewHolder.tv_all_price.setText("¥"+CommonUtils.convertDoubleTwoDecimal(list.get(position).price));
		// A new listener on each bind ties the buttons to the current position and item id. One
		// class serves both buttons and tells them apart in onClick by view id.
		viewHolder.tv_reduce.setOnClickListener(new GoodsContentOnclickListener(list.get(position).id,viewHolder.tv_num,position,false,viewHolder.tv_time));
		viewHolder.tv_add.setOnClickListener(new GoodsContentOnclickListener(list.get(position).id,viewHolder.tv_num,position,true,viewHolder.tv_time));
		if(list.get(position).natureName==null||list.get(position).natureName.trim().length()==0){
			viewHolder.tv_nature_name.setVisibility(View.GONE);
		}else{
			viewHolder.tv_nature_name.setVisibility(View.VISIBLE);
			viewHolder.tv_nature_name.setText("("+list.get(position).natureName+")");
		}
		// A count of zero hides the row container and the plus and minus controls.
		if(list.get(position).num==0){
			viewHolder.rl.setVisibility(View.GONE);
			viewHolder.add_or_reduce.setVisibility(View.GONE);
		}
		if(list.get(position).required){
			viewHolder.iv_required.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_required.setVisibility(View.GONE);
		}
		// The time view appears only for a season item with a positive count.
		if(list.get(position).season&&list.get(position).num>0){
			viewHolder.tv_time.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_time.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		public TextView tv_reduce;
		public TextView tv_add;
		public TextView tv_time;
		public TextView tv_name;
		public ImageView iv_required;
		public TextView tv_num;
		public TextView tv_nature_name;
		public TextView tv_all_price;
		public RelativeLayout rl;
		public RelativeLayout add_or_reduce;
	}

	public void changeListNum(int position,TextView tv_num,boolean isAdd,String id) {
		// The count comes from the text of tv_num, not from the list, so the caller must set that
		// text first. For example, text "3", id "A/1" and isAdd true store 3 in the item and pass
		// A/1///3///true to BroadcastUtils.sendBrodcast under CHANGE_CONTENT_NUMBER.
		int tempNum2=Integer.parseInt(tv_num.getText().toString());
		list.get(position).num=tempNum2;
		String content=id+"///"+tempNum2+"///"+isAdd;
        BroadcastUtils.sendBrodcast(context, "CHANGE_CONTENT_NUMBER", content);
	}

	/**
	 * The callback is optional, because onClick checks it for null before each use.
	 */
	public void setOnclickListener(
			ListViewButtonClickListenerInteface listViewButtonClickListenerInteface) {
		this.listViewButtonClickListenerInteface=listViewButtonClickListenerInteface;
	}


	class GoodsContentOnclickListener implements android.view.View.OnClickListener{

		public  String id;
		public  boolean isAdd;
		public TextView tv_num;
		public TextView tv_time;
		public RelativeLayout add_or_reduce;
		public RelativeLayout rl;
		
		public int position;

		public GoodsContentOnclickListener(String id,TextView tv_num,int position,boolean isAdd,TextView tv_time){
			this.id=id;
			this.isAdd=isAdd;
			this.tv_num=tv_num;
			this.tv_time=tv_time;
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_reduce:{
				int tempNum=Integer.parseInt(tv_num.getText().toString());
				boolean se=list.get(position).season;
				if(tempNum==1&&se){
					tv_time.setVisibility(View.GONE);
				}
				// Only the part of the id before the first slash is compared, so items such as A/1
				// and A/2 count as the same good. stly becomes 5 when any other row of that good
				// still has a positive count, and stays 3 otherwise.
				String id2=list.get(position).id.split("/")[0];
				String id1;
				int stly =3;
				int numble;
				for(int i =0;i<list.size();i++){
					if(i!=position){
						id1=list.get(i).id.split("/")[0];
						numble = list.get(i).num;
						if(id1.equals(id2)){
							if(numble>0){
								stly=5;
								break;
							}
						}
					}	
				}
				if(tempNum>0){
					// A required item can't drop from 1 unless another row of the same good still
					// has a count. For example, a required A/1 at 1 with A/2 at 2 can drop to 0,
					// while a required A/1 alone stays at 1 and nothing is notified.
					if(list.get(position).required&&tempNum<2&&stly == 3){
						
					}else{
						if (listViewButtonClickListenerInteface!=null) {
							listViewButtonClickListenerInteface.onButtonClickListener(id,null,false);
						}
						// The shown count drops by one; changeListNum then stores that shown value
						// in the list item and broadcasts it.
						tv_num.setText((--tempNum)+"");
					list.get(position).num=--tempNum;
					changeListNum(position,tv_num,false,id);
					
					}
					
				}
				break;
			}
			case R.id.tv_add:
				// The listener is told first; then the shown count rises by one and is synced to
				// the list and broadcast through changeListNum.
				if (listViewButtonClickListenerInteface!=null) {
					listViewButtonClickListenerInteface.onButtonClickListener(id,null,true);
				}
				int tempNum1=Integer.parseInt(tv_num.getText().toString());
				tv_num.setText((++tempNum1)+"");
				list.get(position).num=++tempNum1;
				changeListNum(position,tv_num,true,id);
				break;
			default:
				break;
			}
		}
		
	}
	
}
