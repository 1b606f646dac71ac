/*
 * Builds a photo gallery for one shop in three parts, in this order: the logo, the environment
 * photos, then each product image, each paired with a caption. The constructor reads the shop id
 * and starts one request. Its success callback clears and refills the photos and titles lists
 * together, then refreshes the view, so both lists keep the same length and the gallery stays
 * empty until then.
 */
package com.calmeria.appname.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.ShopProducts;
import com.calmeria.appname.domain.StoreDetail;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.Logger;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.view.AnimateDownloadImageDisplayListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺更多照片适配器:店铺LOGO、店铺照片和各个商品的图片。
 * 店铺取自所在页面intent里的"shopId",照片在创建时向服务器请求店铺详情得到
 */
public class StorePhotoAdapter extends BaseAdapter {
	private Context context;
	/** 图片地址 */
	private List<String> photos = new ArrayList<String>();
	/** 图片说明,与photos一一对应 */
	private List<String> titles = new ArrayList<String>();

	public StorePhotoAdapter(Context context) {
		this.context = context;
		String shopId = null;
		// Only an Activity context carries an intent; any other context, or a missing or empty
		// shopId, means no request and an empty gallery.
		if (context instanceof Activity && ((Activity) context).getIntent() != null) {
			shopId = ((Activity) context).getIntent().getStringExtra("shopId");
		}
		if (!TextUtils.isEmpty(shopId)) {
			requestPhotos(shopId);
		}
	}

	/**
	 * 请求店铺详情,取出店铺LOGO和商品图片
	 */
	private void requestPhotos(String shopId) {
		String url = "http://shop-api.example/app-api//api/shop/" + shopId;
		Map<String, String> map = new HashMap<String, String>();
		NetUtils.getInstance().httpGet(url, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				StoreDetail detail = null;
				try {
					detail = new Gson().fromJson(responseInfo.result, StoreDetail.class);
				} catch (JsonSyntaxException e) {
					Logger.i("店铺照片数据解析失败" + e);
				}
				// A parse failure, a non-SUCCESS code or missing data returns early, leaving both
				// lists as they were.
				if (detail == null || !"SUCCESS".equals(detail.code) || detail.data == null) {
					return;
				}
				photos.clear();
				titles.clear();
				// The logo comes first, captioned with the shop name, and is skipped when empty.
				if (!TextUtils.isEmpty(detail.data.logo)) {
					photos.add(detail.data.logo);
					titles.add(detail.data.name);
				}
				// 店铺环境照片(详情里的photos,Store没有这一字段)
				try {
					// The same response is parsed a second time as a raw JSON tree to reach
					// data.photos; each array element is read as a string and captioned with the
					// shop name.
					JsonElement shopPhotos = JsonParser.parseString(responseInfo.result).getAsJsonObject()
							.getAsJsonObject("data").get("photos");
					if (shopPhotos != null && shopPhotos.isJsonArray()) {
						for (JsonElement photo : shopPhotos.getAsJsonArray()) {
							photos.add(photo.getAsString());
							titles.add(detail.data.name);
						}
					}
				} catch (RuntimeException e) {
					// Catches any runtime error from the tree walk, such as data not being an
					// object or a photo not being a string, so the logo and products still show;
					// photos added before the failure are kept.
					Logger.i("店铺照片数据解析失败" + e);
				}
				if (detail.data.shopProducts != null) {
					for (ShopProducts product : detail.data.shopProducts) {
						// Products without an image are skipped, so gallery positions don't line
						// up with product indices.
						if (!TextUtils.isEmpty(product.productImage)) {
							photos.add(product.productImage);
							titles.add(product.productName);
						}
					}
				}
				// Called once, after all three parts are added, so the view redraws with the full
				// list.
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Logger.i("店铺照片请求失败" + msg);
			}
		});
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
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
			convertView = View.inflate(context, R.layout.item_store_photo, null);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_photo_name = (TextView) convertView.findViewById(R.id.tv_photo_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: a shop named A with a logo and two photos, plus product B with an image, yields
		// the captions A, A, A, B.
		holder.tv_photo_name.setText(titles.get(position));
		ImageLoader.getInstance().displayImage(photos.get(position), holder.iv_photo,
				ImageLoaderUtil.getOptions(), new AnimateDownloadImageDisplayListener());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_photo;
		TextView tv_photo_name;
	}
}
