/*
 * Feeds a pinned-section list of shop products in which rows of type 1 are section headers that
 * stay pinned and rows of type 0 are products with add and reduce buttons, a quantity label and a
 * tappable image. Button clicks update the quantity label, copy it into the product's num field,
 * and report a key of product id, nearest header name and new count to the listener set through
 * setOnclickListener. Adding a product that has label types opens GoodsAttributeActivity instead;
 * the chosen attributes come back through the inner success listener, which finds the row's label
 * in tvNumMap and runs the same add path. Tapping a product image opens a details dialog.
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
import com.calmeria.appname.ui.GoodsAttributeActivity;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.view.AnimateDownloadImageDisplayListener;
import com.calmeria.appname.view.PayDialog;
import com.calmeria.appname.view.PinnedSectionListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	private Context mContext;
	private List<ShopProducts> data;
	@SuppressWarnings("unused")
	private int sum;
	private TextView tv_sum_money;
	private ListViewButtonClickListenerInteface listViewButtonClickListenerInteface;
	/**
	 * Created only by the two-argument constructor; it routes attribute choices back into
	 * handlerBtnResult.
	 */
	public ProductAttributeSucessOnClickListener productAttributeSucessOnClickListener;
	public int sumPrice;
	public Intent intent;

	/**
	 * Maps a list position to the quantity label last bound for it; it is filled each time getView
	 * builds a button listener, so a position has an entry only after its row has been shown, and
	 * a recycled label gets recorded again under its newest position.
	 */
	public Map<Integer, TextView> tvNumMap = new HashMap<Integer, TextView>();

	public class ProductAttributeSucessOnClickListener implements
			AttributeSucessOnClickListener {
		ProductAttributeSucessOnClickListener() {
		}

		@Override
		public void success(List<GoodsSelectAttribute> goodsSelectAttributeList,
				int position, String id) {
			// Uses the label recorded in tvNumMap for this position as the counter to increment.
			handlerBtnResult(tvNumMap.get(position), position, id,
					goodsSelectAttributeList);
		}
	}

	/**
	 * Holds the adapter made by the two-argument constructor; the four-argument constructor leaves
	 * both this field and productAttributeSucessOnClickListener unset.
	 */
	public static ProductAdapter productAdapter;
	private TextView tv_goods_img_num;

	public ProductAdapter(Context mContext, List<ShopProducts> data) {
		productAdapter = this;
		this.mContext = mContext;
		this.data = data;
		productAttributeSucessOnClickListener = new ProductAttributeSucessOnClickListener();
	}

	public ProductAdapter(Context mContext, List<ShopProducts> data,
			TextView tv_sum_money, TextView tv_goods_img_num) {
		this.mContext = mContext;
		this.data = data;
		this.tv_sum_money = tv_sum_money;
		this.tv_goods_img_num = tv_goods_img_num;

	}

	@Override
	public int getViewTypeCount() {
		// Two view types match the type values 0 and 1 returned by getItemViewType; any other type
		// value falls outside this range.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ShopProducts item = (ShopProducts) getItem(position);
		// The product's type field chooses the row layout directly: 0 for a product row, 1 for a
		// section header.
		return item.type;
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
		ViewHolderItem holder = null;
		ViewHolderSection holderSection = null;
		// ListView hands back a recycled view only for the same view type, so the tag can be cast
		// to the holder for that type.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case 0:
				holder = new ViewHolderItem();
				convertView = View.inflate(mContext,
						R.layout.good_content_dian_item, null);
				holder.iv_goods_content_img = (ImageView) convertView
						.findViewById(R.id.iv_goods_content_img);
				holder.tv_content_name = (TextView) convertView
						.findViewById(R.id.tv_content_name);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_monthNumber = (TextView) convertView
						.findViewById(R.id.tv_monthNumber);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.iv_reduce = (ImageView) convertView
						.findViewById(R.id.iv_reduce);
				holder.iv_add = (ImageView) convertView
						.findViewById(R.id.iv_add);
				holder.iv_img = (ImageView) convertView
						.findViewById(R.id.iv_img);
				holder.iv_imgd = (ImageView) convertView
						.findViewById(R.id.iv_imgd);
				convertView.setTag(holder);
				break;
			case 1:
				holderSection = new ViewHolderSection();
				mPostion = position;
				convertView = View.inflate(mContext, R.layout.goods_list_item,
						null);
				holderSection.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holderSection);
			default:
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case 0:
				holder = (ViewHolderItem) convertView.getTag();
				break;
			case 1:
				holderSection = (ViewHolderSection) convertView.getTag();
				break;
			default:
				break;
			}
		}

		ShopProducts shopProduct = (ShopProducts) getItem(position);
		switch (getItemViewType(position)) {
		case 0:
			// tv_time is shown only for products flagged season.
			if (data.get(position).season) {
				holder.tv_time.setVisibility(View.VISIBLE);
			} else {
				holder.tv_time.setVisibility(View.GONE);
			}

			// A fixed suffix is appended to the image address for the list thumbnail, while the
			// detail dialog loads the address unchanged.
			ImageLoader.getInstance().displayImage(
					data.get(position).productImage + "@!s1", holder.iv_img,
					ImageLoaderUtil.getOptions());
			holder.tv_content_name.setText(data.get(position).productName);
			holder.tv_price.setText(data.get(position).discountPrice + "元/"
					+ data.get(position).productUnit);
			holder.tv_monthNumber.setText("已售" + data.get(position).salesStatistics);
			holder.tv_num.setText(data.get(position).num + "");
			// New listeners are created on every bind, so a recycled row's buttons act on the
			// position and label of its current item; building them also records the label in
			// tvNumMap.
			holder.iv_reduce
					.setOnClickListener(new GoodsContentOnclickListener(
							data.get(position).shopProductId, holder.tv_num,
							position, false));
			holder.iv_add.setOnClickListener(new GoodsContentOnclickListener(
					data.get(position).shopProductId, holder.tv_num, position,
					true));
			holder.iv_img.setOnClickListener(new IMGOnClickListener(
					shopProduct));
			break;
		case 1:
			holderSection.tv_name.setText(shopProduct.productName);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * 改变数据中的num大小
	 * 
	 * @param position
	 * @param tv_num
	 */
	public void changeListNum(int position, TextView tv_num, boolean isTrue) {
		// The label text must parse as an integer; isTrue is not read.
		int tempNum2 = Integer.parseInt(tv_num.getText().toString());
		data.get(position).num = tempNum2;
	}

	class GoodsContentOnclickListener implements View.OnClickListener {
		public boolean isAdd;
		public String id;
		public TextView tv_num;
		public int position;

		public GoodsContentOnclickListener(String id, TextView tv_num,
				int position, boolean isAdd) {
			this.id = id;
			this.isAdd = isAdd;
			this.tv_num = tv_num;

			tvNumMap.put(position, tv_num);

			this.position = position;
		}

		@Override
		public void onClick(View arg0) {

			// Both buttons share this class, and the clicked view's id picks the action.
			switch (arg0.getId()) {
			case R.id.iv_add:
				// A product without label types is incremented at once; otherwise the attribute
				// screen opens and the increment waits for its success callback.
				if (data.get(position).shopProductLableType == null
						|| data.get(position).shopProductLableType.size() == 0) {
					handlerBtnResult(tv_num, position, id, null);
				} else {
					// mContext must be an Activity for the transition cast below, and the product
					// must be Serializable to go into the bundle.
					intent = new Intent(mContext, GoodsAttributeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shopProducts", (Serializable) data.get(position));
					intent.putExtras(bundle);
					intent.putExtra("position", position);
					intent.putExtra("id", id);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.push_bottom_in, 0);
				}
				break;
			case R.id.iv_reduce:
				int tempNum = Integer.parseInt(tv_num.getText().toString());
				// At zero the reduce button does nothing, so counts never go below zero on this
				// path.
				if (tempNum > 0) {
					String name = null;
					// Walks up from this row to the nearest header row for the section name; if
					// none is found, name stays null and StringBuilder appends the text "null".
					for (int i = position; i >= 0; i--) {
						int type = data.get(i).type;
						if (type == 1) {
							name = data.get(i).productName;
							break;
						}
					}
					int shuLiang = tempNum - 1;
					// For id "42" under header "Drinks" with a count of 3, the key becomes
					// "42///Drinks///2".
					String sb = new StringBuilder(String.valueOf(id))
							.append("///").append(name).append("///")
							.append(shuLiang).toString();// 用于二级菜单判断相同产品的索引位置
					// The listener hears the new count before the label changes; with no listener
					// set, only the label and the data update.
					if (listViewButtonClickListenerInteface != null)
						listViewButtonClickListenerInteface
								.onButtonClickListener(sb, null, false);
					tv_num.setText((--tempNum) + "");
                    changeListNum(position, tv_num, true);
				}
				break;
			default:
				break;
			}
		}
	}

	class IMGOnClickListener implements View.OnClickListener {

		private ShopProducts shopProducts;

		public IMGOnClickListener(ShopProducts shopProducts) {
			this.shopProducts = shopProducts;
		}

		@Override
		public void onClick(View v) {
			// Only product rows open the dialog; in getView, only product rows are given this
			// listener.
			if (shopProducts.type == 0) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				PayDialog builder = new PayDialog(mContext, R.style.dialog);
				View view = inflater.inflate(R.layout.show_product, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.iv_goods_img);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				TextView tv_detail = (TextView) view
						.findViewById(R.id.tv_detail);
				RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
				String description = shopProducts.description;
				// A null description hides the whole detail block rather than showing empty text.
				if (description != null) {
					rl.setVisibility(View.VISIBLE);
					tv_detail.setText(shopProducts.description);
				} else {
					rl.setVisibility(View.GONE);
				}

				tv_price.setText("¥" + shopProducts.discountPrice);
				tv_name.setText(shopProducts.productName);
				ImageLoader.getInstance().displayImage(
						shopProducts.productImage, imageView,
						ImageLoaderUtil.getOptions(),
						new AnimateDownloadImageDisplayListener());
				builder.setContentView(view);
				builder.show();
			}
		}

	}

	/**
	 * 处理加号
	 * 
	 * @param tv_num
	 * @param position
	 * @param id
	 *            用于二级联动
	 */
	public void handlerBtnResult(TextView tv_num, int position, String id,
			List<GoodsSelectAttribute> goodsSelectAttributeList) {
		// Increments the label first and then copies it into the data through changeListNum, so
		// both agree before the listener is told.
		int tempNum1 = Integer.parseInt(tv_num.getText().toString());
		tv_num.setText((++tempNum1) + "");
		changeListNum(position, tv_num, true);
		String named = null;
		for (int i = position; i >= 0; i--) {
			int type = data.get(i).type;
			if (type == 1) {
				named = data.get(i).productName;
				break;
			}
		}
		// Unlike the reduce path, the key carries the incremented count: a count of 0 for id "42"
		// under "Drinks" gives "42///Drinks///1", sent with the chosen attributes (null for
		// products without label types) and true.
		int shuLiangd = tempNum1;
		String sp = new StringBuilder(String.valueOf(id)).append("///")
				.append(named).append("///").append(shuLiangd).toString();// 用于二级菜单判断相同产品的索引位置
		if (listViewButtonClickListenerInteface != null)
			listViewButtonClickListenerInteface.onButtonClickListener(sp,
					goodsSelectAttributeList, true);
	}

	public void setOnclickListener(
			ListViewButtonClickListenerInteface listViewButtonClickListenerInteface) {
		this.listViewButtonClickListenerInteface = listViewButtonClickListenerInteface;
	}

	private int mPostion;

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section header rows stay pinned at the top while scrolling.
		return viewType == 1;
	}

	static class ViewHolderItem {
		public ImageView iv_goods_content_img, iv_add, iv_reduce, iv_img,
				iv_imgd;
		public TextView tv_content_name, tv_price, tv_monthNumber, tv_num,
				tv_time;
	}

	static class ViewHolderSection {
		TextView tv_name;
	}
}
