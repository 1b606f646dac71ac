/*
 * Order-confirmation page listing the dishes chosen in ActivityConfirmPayNewActivity, plus
 * optional recommended extras, a running total and a remark field. All of its state lives on the
 * host: selectMap (id to GoodsContent, holding price and num) is the cart, recommedContents holds
 * the suggestions, and remark receives the typed note. initView caches the host and views before
 * initData builds the lists from them. Every plus or minus tap in either list goes through
 * ButtonClickListener. It edits selectMap, rebuilds the shown list and total from it, and
 * broadcasts the item id.
 */
package com.calmeria.appname.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.ConfirmContentOrderAdapter;
import com.calmeria.appname.adapter.RecommedContentOrderAdapter;
import com.calmeria.appname.domain.ComfirmOrder;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.GoodsSelectAttribute;
import com.calmeria.appname.interfaces.ListViewButtonClickListenerInteface;
import com.calmeria.appname.ui.ActivityConfirmPayNewActivity;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.view.MeasureListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityOrderDishesFragment extends Fragment {
	private View view;
	private ActivityConfirmPayNewActivity activityConfirmPayNewActivity;
	private MeasureListView mListView;
	private MeasureListView lv_recommed;
	private TextView tv_all_price, tv_goto_place;
	private EditText etRemark;
	private ConfirmContentOrderAdapter confirmContentOrderAdapter;
	private RecommedContentOrderAdapter recommedContentOrderAdapter;
	/**
	 * Total shown in tv_all_price, recomputed from goodsContentList after every tap.
	 */
	private double money;
	/**
	 * List handed to ConfirmContentOrderAdapter; taps refill this same object rather than
	 * replacing it.
	 */
	private List<GoodsContent> goodsContentList;
	private List<GoodsContent> recommedContents;
	private LinearLayout ll_recommd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.order_dishes_fragment, container,
				false);
		initView();
		initData();
		setListener();
		return view;
	}

	private void setListener() {
		tv_goto_place.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 跳转 */
				activityConfirmPayNewActivity.mViewPager.setCurrentItem(1, true);
				// Page 1 pairs with the tvOrderDishes tab. It turns orange with its underline
				// shown, while tvOrder turns grey and its line is hidden.
				activityConfirmPayNewActivity.tvOrderDishes
						.setTextColor(Color.parseColor("#F66B34"));
				activityConfirmPayNewActivity.tvOrderDishesLine
						.setVisibility(View.VISIBLE);

				activityConfirmPayNewActivity.tvOrder
						.setTextColor(Color.parseColor("#cccccc"));
				activityConfirmPayNewActivity.tvOrderLine
						.setVisibility(View.GONE);
			}
		});
		etRemark.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Copies the trimmed text to the host on every edit, so the host always holds the
			// latest remark.
			@Override
			public void afterTextChanged(Editable s) {
				// 获得活动获得备注的内容
				activityConfirmPayNewActivity.remark = s.toString().trim();
			}
		});
	}

	private void initData() {
		goodsContentList = getContents(activityConfirmPayNewActivity.selectMap);
		confirmContentOrderAdapter = new ConfirmContentOrderAdapter(
				activityConfirmPayNewActivity, goodsContentList);
		confirmContentOrderAdapter
				.setOnclickListener(new ButtonClickListener());

		// The recommendation block appears only when the host has at least one suggestion;
		// otherwise the whole ll_recommd container is hidden.
		if (activityConfirmPayNewActivity.recommedContents != null && activityConfirmPayNewActivity.recommedContents.size() > 0) {
			recommedContentOrderAdapter = new RecommedContentOrderAdapter(
					activityConfirmPayNewActivity,
					activityConfirmPayNewActivity.recommedContents);
			lv_recommed.setAdapter(recommedContentOrderAdapter);
			lv_recommed.setDividerHeight(0);
			// The list is disabled so it does not take row clicks itself; changes arrive only
			// through the adapter's button listener.
			lv_recommed.setEnabled(false);
			recommedContentOrderAdapter
					.setOnclickListener(new ButtonClickListener());
		} else {
			ll_recommd.setVisibility(View.GONE);
		}

		mListView.setDividerHeight(0);
		mListView.setEnabled(false);
		mListView.setAdapter(confirmContentOrderAdapter);
		money = getAllPrice(goodsContentList);

		// Formats the total with CommonUtils.convertTwoDecimal and appends the 元 suffix.
		tv_all_price.setText(new StringBuilder("").append(
				CommonUtils.convertTwoDecimal(money)).append("元").toString());
	}

	private void initView() {
		activityConfirmPayNewActivity = (ActivityConfirmPayNewActivity) getActivity();
		mListView = (MeasureListView) view.findViewById(R.id.lv_goods_content);
		tv_all_price = (TextView) view.findViewById(R.id.tv_all_price);
		tv_goto_place = (TextView) view.findViewById(R.id.tv_goto_place);
		etRemark = (EditText) view.findViewById(R.id.et_orderRemark);
		lv_recommed = (MeasureListView) view.findViewById(R.id.lv_recommed);
		ll_recommd = (LinearLayout) view.findViewById(R.id.ll_recommd);
		recommedContents = activityConfirmPayNewActivity.recommedContents;
	}

	/**
	 * Handles a plus or minus tap for an id. If the id is already in selectMap, num goes up or
	 * down by one, and minus stops at 0 while the entry stays in the map. If the id is not there,
	 * it must be a recommended item, and it is added with num 1 whatever isAdd says. In both cases
	 * the list and total are then rebuilt from selectMap. For example, price 12.5 at num 2 plus
	 * one tap gives num 3 and a line total of 37.5.
	 */
	class ButtonClickListener implements ListViewButtonClickListenerInteface {
		private GoodsContent goodsContent;

		@Override
		public void onButtonClickListener(String id,
				List<GoodsSelectAttribute> goodsSelectAttributeList,
				boolean isAdd) {
			if (activityConfirmPayNewActivity.selectMap.containsKey(id)) {
				double price = activityConfirmPayNewActivity.selectMap.get(id).price;
				GoodsContent content = activityConfirmPayNewActivity.selectMap
						.get(id);
				if (isAdd) {
					activityConfirmPayNewActivity.selectMap.get(id).num += 1;
					money = money + price;
					tv_all_price.setText(new StringBuilder("").append(
							CommonUtils.convertTwoDecimal(money)).append("元")
							.toString());
				} else {
					if (activityConfirmPayNewActivity.selectMap.get(id).num == 1) {
						money = money - price;
						tv_all_price.setText(new StringBuilder("").append(
								CommonUtils.convertTwoDecimal(money)).append(
								"元").toString());
						activityConfirmPayNewActivity.selectMap.get(id).num = 0;
					} else {
						money = money - price;
						tv_all_price.setText(new StringBuilder("").append(
								CommonUtils.convertTwoDecimal(money)).append(
								"元").toString());
						activityConfirmPayNewActivity.selectMap.get(id).num -= 1;
					}

				}
			}else {
				// The same GoodsContent object from recommedContents goes into selectMap, so later
				// num changes also show on the recommended entry.
				for (int i = 0; i < activityConfirmPayNewActivity.recommedContents.size(); i++) {
					if (activityConfirmPayNewActivity.recommedContents.get(i).id.equals(id)) {
						goodsContent = activityConfirmPayNewActivity.recommedContents.get(i);
						goodsContent.num = 1; // 第一次加入到map中就被默认加入到购物车了
						activityConfirmPayNewActivity.selectMap.put(id, goodsContent);
					}
				}
			}
			// Refills goodsContentList in place and then calls notifyDataSetChanged so the confirm
			// list redraws with the new quantities.
			List<GoodsContent> contents = getContents(activityConfirmPayNewActivity.selectMap);
			goodsContentList.clear();
			goodsContentList.addAll(contents);
			money = getAllPrice(goodsContentList);
			tv_all_price.setText(new StringBuilder("").append(
					CommonUtils.convertTwoDecimal(money)).append("元")
					.toString());

			confirmContentOrderAdapter.notifyDataSetChanged();
			// Passes the id as a string with the CHANGE_CONTENT_DETAIL key to BroadcastUtils.
			String content = id + "";
			BroadcastUtils.sendBrodcast(activityConfirmPayNewActivity,
					"CHANGE_CONTENT_DETAIL", content);
		}

	}

	/**
	 * Rebuilt on each getContents call, with one ComfirmOrder per selectMap entry in key order.
	 */
	private ComfirmOrder[] comfirmOrderArray;

	/**
	 * Returns the selectMap values in the map's key order, including entries whose num is 0. For
	 * each entry it also fills comfirmOrderArray. shopProductId is the id text before the first
	 * "/", so "123/4" gives "123". money takes price, price takes oldPrice, and quantity takes
	 * num.
	 */
	private List<GoodsContent> getContents(
			Map<String, GoodsContent> selectMap) {
		List<GoodsContent> product = new ArrayList<GoodsContent>();
		int i = 0;
		comfirmOrderArray = new ComfirmOrder[selectMap.size()];
		for (String id : selectMap.keySet()) {
			product.add(selectMap.get(id));

			ComfirmOrder comfirmOrder = new ComfirmOrder();
			comfirmOrder.money = selectMap.get(id).price;
			String[] ArrayId = selectMap.get(id).id.split("/");
			comfirmOrder.shopProduct.shopProductId = ArrayId[0];
			comfirmOrder.splrIds = selectMap.get(id).splrIds;
			comfirmOrder.quantity = selectMap.get(id).num;
			comfirmOrder.price = selectMap.get(id).oldPrice;
			comfirmOrderArray[i] = comfirmOrder;
			i++;
		}
		return product;
	}

	/**
	 * Sums price times num for each entry. For example, 12.5×2 + 8×1 = 33.0. An empty list gives
	 * 0, and entries with num 0 add nothing.
	 */
	private double getAllPrice(
			List<GoodsContent> goodsContentList) {
		double money = 0;
		for (int i = 0; i < goodsContentList.size(); i++) {
			money += (goodsContentList.get(i).price * goodsContentList.get(i).num);
		}
		return money;
	}
}
