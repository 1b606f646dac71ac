/*
 * Filters a shop's products by a typed name and lets the user change selected quantities from the
 * results. The product lists and two selection maps arrive as serializable extras, and getDate
 * drops products whose type is 1. Tapping the search label copies the remaining products, removes
 * those whose name lacks the search text, and shows the rest in a SearchAdapter. Quantity and
 * attribute changes from the list buttons come back through ButtonClickListener, which updates
 * selectMap1 and shopProductLableTypeMap in place. Going back posts both maps in a SelectGoods
 * event on the default EventBus before finishing.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.event.SelectGoods;
import com.calmeria.appname.adapter.SearchAdapter;
import com.calmeria.appname.domain.GoodsSelectAttribute;
import com.calmeria.appname.domain.ShopProducts;
import com.calmeria.appname.interfaces.ListViewButtonClickListenerInteface;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchGoodsActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_back;
	private ListView lv_goods_content;
	private EditText search_goods;
	private TextView tv_search_menu;
	private TextView tv_no_goods;
	private Intent intent;
	private List<ShopProducts> productData;
	private ArrayList<ShopProducts> searchProductData;
	private List<ShopProducts> productData2;
	private SearchAdapter productAdapter;
	/**
	 * Maps a title to a map of product id to quantity string.
	 */
	private Map<String, Map<String, String>> selectMap1;
	/**
	 * Maps a product id to a stack of attribute lists: one list is pushed per add and one is
	 * popped per removal.
	 */
	public Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_goods);
		initView();
		getDate();
		setListener();

	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		lv_goods_content = (ListView) findViewById(R.id.lv_goods_content);
		tv_search_menu = (TextView) findViewById(R.id.tv_search_menu);
		tv_no_goods = (TextView) findViewById(R.id.tv_no_goods);
		search_goods = (EditText) findViewById(R.id.serch_goods);
	}

	private void getDate() {
		productData = (ArrayList<ShopProducts>) getIntent().getSerializableExtra("date1");
		productData2 = (ArrayList<ShopProducts>) getIntent().getSerializableExtra("date2");
		selectMap1 = (Map<String, Map<String, String>>) getIntent().getSerializableExtra("selectMap1");
		shopProductLableTypeMap = (Map<String, List<List<GoodsSelectAttribute>>>) getIntent().getSerializableExtra("shopProductLableTypeMap");
		if (productData.size() != 0) {
			for (int i = 0; i < productData.size(); i++) {
				ShopProducts product = productData.get(i);
				if (product.type == 1) {
					// Stepping i back after each removal keeps the next product, which shifts down
					// into index i, from being skipped.
					productData.remove(i);
					i--;
				}
			}
		}

	}

	private void setListener() {
		tv_search_menu.setOnClickListener(this);
		rl_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			// ButtonClickListener changed both maps in place, so the event carries every selection
			// made on this screen.
			EventBus.getDefault().post(new SelectGoods(selectMap1, shopProductLableTypeMap));
			finish();
			break;
		case R.id.tv_search_menu:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_goods.getWindowToken(), 0);
			final String search = search_goods.getText().toString().trim();
			searchProductData = new ArrayList<ShopProducts>();
			// Each product is copied field by field into a new ShopProducts, so the results list
			// holds objects separate from productData, though field values are shared.
			for (int j = 0; j < productData.size(); j++) {
				ShopProducts product = productData.get(j);
				ShopProducts newProduct = new ShopProducts();
				newProduct.shopProductId = product.shopProductId;
				newProduct.originalPriceShow = product.originalPriceShow;
				newProduct.productName = product.productName;
				newProduct.discountPriceShow = product.discountPriceShow;
				newProduct.originalPrice = product.originalPrice;
				newProduct.parentName = product.parentName;
				newProduct.discountPrice = product.discountPrice;
				newProduct.productUnit = product.productUnit;
				newProduct.productImage = product.productImage;
				newProduct.required = product.required;
				newProduct.campaign = product.campaign;
				newProduct.require = product.require;
				newProduct.season = product.season;
				newProduct.description = product.description;
				newProduct.salesStatistics = product.salesStatistics;
				newProduct.num = product.num;
				newProduct.type = product.type;
				newProduct.shopProductLableType = product.shopProductLableType;
				searchProductData.add(newProduct);
			}
			// 不包含搜索词的商品从结果中移除
			for (int i = 0; i < searchProductData.size(); i++) {
				String productName = searchProductData.get(i).productName;
				// A name that ends with the search text is kept at once, because split drops
				// trailing empty pieces and such a name could otherwise yield one piece and be
				// removed. An empty search therefore keeps every product.
				if (productName.toLowerCase().endsWith(search.toLowerCase())) {
					continue;
				} else {
					// Pattern.quote makes the search text literal, and one piece means no
					// occurrence. For example, "green tea latte" split by "tea" gives two pieces
					// and is kept, while "coffee" gives one piece and goes on to the uppercase
					// check.
					String[] searchNum = productName.toLowerCase().split(Pattern.quote(search.toLowerCase()));
					if (searchNum.length == 1) {
						String[] searchNumUp = productName.toUpperCase().split(Pattern.quote(search.toUpperCase()));
						if (searchNumUp.length == 1) {
							// Removed only if the uppercase split also finds no occurrence; i--
							// makes the next item be checked at the same index.
							searchProductData.remove(i);
							i--;
						}

					}

				}

			}
			int sizeLater = searchProductData.size();
			// "No goods" is shown only when no product matched.
			if (sizeLater == 0) {

				tv_no_goods.setVisibility(View.VISIBLE);
				lv_goods_content.setAdapter(null);
			} else {
				tv_no_goods.setVisibility(View.GONE);
				productAdapter = new SearchAdapter(SearchGoodsActivity.this, searchProductData, productData2);

				productAdapter.setOnclickListener(new ButtonClickListener());
				lv_goods_content.setAdapter(productAdapter);

			}
			break;
		}
	}

	String titless;

	class ButtonClickListener implements ListViewButtonClickListenerInteface {

		@Override
		public void onButtonClickListener(String sb, List<GoodsSelectAttribute> goodsSelectAttributeList, boolean isAdd) {
			// sb 格式: id///标题///数量
			String[] team = sb.split("///");
			String id = team[0];
			// titless is a field, so it keeps the title from the most recent click.
			titless = team[1];
			String shuLing = team[2];
			// A non-integer count throws NumberFormatException here, before either map is changed.
			Integer.parseInt(shuLing);
			// selectMap1: 标题 -> {商品id -> 数量}
			if (selectMap1.containsKey(titless)) {
				Map<String, String> titledMap = selectMap1.get(titless);
				// An existing id has its count replaced, and a new id or title gets a fresh entry,
				// so each title's map holds one count per product id.
				if (titledMap.containsKey(id)) {
					// 替换旧数量
					titledMap.remove(id);
					titledMap.put(id, shuLing);
					selectMap1.put(titless, titledMap);
				} else {
					titledMap.put(id, shuLing);
				}
			} else {
				Map<String, String> titMap = new HashMap<String, String>();
				titMap.put(id, shuLing);
				selectMap1.put(titless, titMap);
			}
			// An add pushes the given attribute list onto that id's list and creates the list on
			// first use; a null attribute list leaves the map unchanged.
			if (isAdd) {
				if (goodsSelectAttributeList != null) {
					List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
					if (list == null) {
						List<List<GoodsSelectAttribute>> list1 = new ArrayList<List<GoodsSelectAttribute>>();
						list1.add(goodsSelectAttributeList);
						shopProductLableTypeMap.put(id, list1);
					} else {
						if (goodsSelectAttributeList != null) {
							list.add(goodsSelectAttributeList);
							shopProductLableTypeMap.put(id, list);
						}
					}
				}
			} else {
				// A removal pops the attribute list most recently pushed for that id.
				List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
				if (list != null) {
					list.remove(list.size() - 1);
					shopProductLableTypeMap.put(id, list);
				}
			}

		}

	}
}
