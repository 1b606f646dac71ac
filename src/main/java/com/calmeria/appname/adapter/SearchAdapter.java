/*
 * Lists ShopProducts search results with an image, name, price, monthly sales and a count with add
 * and reduce buttons. The second constructor also takes data1, a fuller product list in which
 * type-1 entries act as section headers. It registers the adapter in the static searchAdapter
 * field and creates the attribute callback. Count changes go through the row's tv_num text, and
 * changeListNum then copies that text into the item's num. tvNumMap keeps each position's TextView
 * so that an attribute callback can apply an add later. Each change is reported to the
 * ListViewButtonClickListenerInteface as an "id///sectionName///count" string.
 */
package com.calmeria.appname.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.GoodsSelectAttribute;
import com.calmeria.appname.domain.ShopProducts;
import com.calmeria.appname.interfaces.ListViewButtonClickListenerInteface;
import com.calmeria.appname.listener.AttributeSucessOnClickListener;
import com.calmeria.appname.ui.GoodsAttributeSearchActivity;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.view.AnimateDownloadImageDisplayListener;
import com.calmeria.appname.view.PayDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter {
	
	private List<ShopProducts> data;
	private Context mContext;
	/**
	 * Filled in the GoodsContentOnclickListener constructor on every bind: it maps a position to
	 * the tv_num most recently bound for it.
	 */
	public Map<Integer, TextView> tvNumMap = new HashMap<>();
	public ProductAttributeSucessOnClickListener productAttributeSucessOnClickListener;

	private int sum;
	public Intent intent;
	/**
	 * Set only by the second constructor; it holds the most recently built adapter of that kind.
	 */
	public static SearchAdapter searchAdapter;
	private int mPostion;
	private ListViewButtonClickListenerInteface listViewButtonClickListenerInteface;
	private List<ShopProducts> data1;
	public int sumPrice;
	private TextView tv_sum_money;
	private TextView tv_goods_img_num;
	public SearchAdapter(Context mContext,List<ShopProducts> data,TextView tv_sum_money,TextView tv_goods_img_num) {
		super();
		this.mContext = mContext;
		this.data = data;
		this.tv_sum_money = tv_sum_money;
		this.tv_goods_img_num = tv_goods_img_num;
	}
	
	/**
	 * data1 and the attribute callback are set only here; the section lookup in both the add path
	 * and the reduce path reads data1.
	 */
	public SearchAdapter(Context mContext, List<ShopProducts> list,List<ShopProducts> data) {
		super();
		this.searchAdapter = this;
		this.mContext = mContext;
		this.data = list;
		this.data1 = data;
		this.productAttributeSucessOnClickListener = new ProductAttributeSucessOnClickListener();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolderItem holder;
		if(convertView == null){
			holder = new ViewHolderItem();
			convertView = View.inflate(mContext, R.layout.good_content_dian_item, null);
			holder.iv_goods_content_img = (ImageView) convertView.findViewById(R.id.iv_goods_content_img);
			holder.tv_content_name = (TextView) convertView.findViewById(R.id.tv_content_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_monthNumber = (TextView) convertView.findViewById(R.id.tv_monthNumber);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_reduce = (ImageView) convertView.findViewById(R.id.iv_reduce);
			holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolderItem) convertView.getTag();
		}
		ShopProducts item=(ShopProducts) getItem(position);
		if(data.get(position).season){
			holder.tv_time.setVisibility(View.VISIBLE);
		}else{
			holder.tv_time.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(data.get(position).productImage, holder.iv_img, ImageLoaderUtil.getOptions());
		holder.tv_content_name.setText(data.get(position).productName);
		holder.tv_price.setText(data.get(position).discountPrice+"元/"+data.get(position).productUnit);
		holder.tv_monthNumber.setText("月售:"+data.get(position).salesStatistics);
		holder.tv_num.setText(data.get(position).num+"");
		// Building each listener also records holder.tv_num in tvNumMap under this position.
		holder.iv_reduce.setOnClickListener(new GoodsContentOnclickListener(data.get(position).shopProductId,holder.tv_num, position,false));
		holder.iv_add.setOnClickListener(new GoodsContentOnclickListener(data.get(position).shopProductId,holder.tv_num, position,true));
		
		return convertView;
	}
	
	
	static class ViewHolderItem{
		public ImageView iv_goods_content_img;
		public TextView tv_content_name;
		public TextView tv_price;
		public TextView tv_monthNumber;
		public TextView tv_num;
		public TextView tv_time; 
		public ImageView iv_reduce;
		public ImageView iv_add;
		public ImageView iv_img;
	}
	
	static class ViewHolderSection{
		TextView tv_name;
	}
	
	class GoodsContentOnclickListener implements View.OnClickListener{

		public String id;
		public boolean isAdd;
		public TextView tv_num;
		public int position;
		public GoodsContentOnclickListener(String id,TextView tv_num,int position,boolean isAdd){
			this.id=id;
			this.isAdd = isAdd;
			this.tv_num = tv_num;
			tvNumMap.put(position,tv_num);
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			int tempNum = 0;
			switch (v.getId()){
			case R.id.iv_reduce:
				tempNum = Integer.parseInt(tv_num.getText().toString());
				if (tempNum > 0) {
					String name=null;
					// The labelled loop finds the product in data1, then walks backward to the
					// nearest type-1 entry, whose productName is the section name; break search
					// leaves both loops at the first match. For example, with data1 = [section A
					// (type 1), p1, p2], p2 at i=2 checks j=2 and j=1, then j=0 gives "A".
					search:
					for(int i=0;i<data1.size();i++){
						String id1= data1.get(i).shopProductId;
						if(id.equals(id1)){
							for(int j=i;j>=0;j--){
								int type= data1.get(j).type;
								if(type==1){
									name= data1.get(j).productName;
									break search;
								}
							}
						}
					}
					// In the section whose name equals this literal, a count of 1 is not reduced.
					if(tempNum==1&&name.equals("必选菜")){
						return;
					}
					int shuLiang=tempNum-1;
					// Reports the new count: for id "p7" in section "A" going from 3 to 2, the
					// string is "p7///A///2".
					String sb=id+"///"+name+"///"+shuLiang;
					if(listViewButtonClickListenerInteface!=null){
						listViewButtonClickListenerInteface.onButtonClickListener(sb,null, false);
					}
					tv_num.setText(String.valueOf(--tempNum));
					changeListNum(position,tv_num,true);
				}
				break;
			case R.id.iv_add:
				// A product with label types opens GoodsAttributeSearchActivity with the product,
				// position and id, and the count is not changed here; otherwise the add happens at
				// once.
				if(data.get(position).shopProductLableType!=null&&data.get(position).shopProductLableType.size()>0){//存在标签 跳
					intent = new Intent(mContext,GoodsAttributeSearchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shopProducts", (Serializable) data.get(position));
					intent.putExtras(bundle);
					intent.putExtra("position", position);
					intent.putExtra("id", id);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.push_bottom_in,0);
				}else{
					handlerBtnResult(tv_num,position,id,null);
				}
				
				break;
			default:
				break;
			}
		}
		
	}
	
	
	/**
	 * Copies the number shown in tv_num into data's num for that position.
	 */
	public void changeListNum(int position,TextView tv_num,boolean isTrue) {
		int tempNum = Integer.parseInt(tv_num.getText().toString());
		data.get(position).num=tempNum;
	}
	
	public void setOnclickListener(ListViewButtonClickListenerInteface listViewButtonClickListenerInteface){
		this.listViewButtonClickListenerInteface=listViewButtonClickListenerInteface;
	}
	

	/**
	 * Android requires getItemViewType to return a value from 0 to getViewTypeCount() - 1, so each
	 * item's type must be 0 or 1.
	 */
	@Override  
    public int getViewTypeCount() {  
        return 2;  
    }  
  
    @Override  
    public int getItemViewType(int position) {  
        ShopProducts item = (ShopProducts) getItem(position);  
        return item.type;  
    }

	/**
	 * Opens a PayDialog with the image, name, price and description, but only for items of type 0;
	 * the description section is hidden when the description is null.
	 */
	class IMGOnClickListener implements View.OnClickListener{
		private ShopProducts shopProducts;
		public IMGOnClickListener(ShopProducts shopProducts){
			this.shopProducts = shopProducts;
		}
		@Override
		public void onClick(View v) {

			if(shopProducts.type==0){
				
				LayoutInflater inflater = LayoutInflater.from(mContext);
				PayDialog builder = new PayDialog(mContext,R.style.dialog);
				View view = inflater.inflate(R.layout.show_product, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.iv_goods_img);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
				String desc=shopProducts.description;
				if(desc!=null){
					rl.setVisibility(View.VISIBLE);
					tv_detail.setText(shopProducts.description);
				}else{
					rl.setVisibility(View.GONE);
				}
				tv_price.setText("¥"+shopProducts.discountPrice);
				tv_name.setText(shopProducts.productName);
				ImageLoader.getInstance().displayImage(shopProducts.productImage, imageView, ImageLoaderUtil.getOptions(), new AnimateDownloadImageDisplayListener());
				
				builder.setContentView(view);
				builder.show();
			}
		}
		
	}
	/**
	 * Increments the displayed count, copies it into data, finds the section name the same way as
	 * the reduce path, and reports the result with isAdd true and the attribute list, which is
	 * null for a plain add. For example, a count of 2 becomes 3 and is reported as
	 * "id///name///3".
	 */
	public void handlerBtnResult(TextView tv_num,int position,String id,List<GoodsSelectAttribute> goodsSelectAttributeList) {
		String name=null;
		int tempNum1 = Integer.parseInt(tv_num.getText().toString());
		tv_num.setText(String.valueOf(++tempNum1));
		changeListNum(position,tv_num,true);
		search:
		for(int i=0;i<data1.size();i++){
			String id1= data1.get(i).shopProductId;
			if(id.equals(id1)){
				for(int j=i;j>=0;j--){
					int type= data1.get(j).type;
					if(type==1){
						name= data1.get(j).productName;
						break search;
					}
				}
			}
		}
		int shuLiangd=tempNum1;
		String sp=id+"///"+name+"///"+shuLiangd;
		if(listViewButtonClickListenerInteface!=null){
			listViewButtonClickListenerInteface.onButtonClickListener(sp,goodsSelectAttributeList, true);
		}
	}

	/**
	 * success looks up the TextView that tvNumMap saved for the position, so that position must
	 * have been bound at least once for a row to be found.
	 */
	public class ProductAttributeSucessOnClickListener implements AttributeSucessOnClickListener {
		ProductAttributeSucessOnClickListener() {}

		@Override
		public void success(List<GoodsSelectAttribute> goodsSelectAttributeList, int position, String id) {
			handlerBtnResult(tvNumMap.get(position),position,id,goodsSelectAttributeList);
		}
	}
}
