/*
 * Order-confirmation screen with two ViewPager pages, an order-dishes fragment and a
 * consumption-detail fragment, switched by two tabs whose colour and underline follow the current
 * page. onCreate copies the selected dishes, per-category counts, shop data, promotion and
 * per-dish attribute choices from the launching intent into public fields. Along the way it marks
 * surplus copies of must-choose dishes as not required. getSelectMap rebuilds a selection map from
 * the category counts and splits dishes with attribute choices into separate entries. A touch
 * outside a focused EditText hides the soft keyboard.
 */
package com.calmeria.appname.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.calmeria.appname.adapter.MainViewPagerAdapter;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.GoodsSelectAttribute;
import com.calmeria.appname.domain.GoodsTitle;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.fragment.ActivityComsumeDitialFragment;
import com.calmeria.appname.fragment.ActivityOrderDishesFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityConfirmPayNewActivity extends FragmentActivity implements View.OnClickListener {

	public TextView tvOrder;
	public TextView tvOrderDishesLine;
	public TextView tvOrderDishes;
	public TextView tvOrderLine;
	private RelativeLayout rlclose;
	private ActivityOrderDishesFragment activityOrderDishesFragment;
	private ActivityComsumeDitialFragment activityComsumeDitialFragment;
	private List<Fragment> fragmentList;
	public ViewPager mViewPager;
	private MainViewPagerAdapter adapter;
	public ActivityConfirmPayNewActivity instance;
	public List<GoodsContent> recommedContents;
	public Map<GoodsTitle, List<GoodsContent>> map;
	private Intent intent;
	public String shopId;
	public String shopName;
	public String remark;
	/**
	 * Keyed by dish id, with extra copies keyed as id/suffix; the part before '/' is the dish id.
	 */
	public Map<String, GoodsContent> selectMap;
	/**
	 * Category title mapped to a map from dish id to a count stored as a string.
	 */
	public Map<String, Map<String, String>> selectMap1;
	/**
	 * Static, so every instance shares it and each onCreate overwrites it.
	 */
	public static Preferential.ActivityAndReward preActivity;
	/**
	 * Dish id mapped to its attribute selections; each inner list is one selection whose names and
	 * prices are combined in getSelectMap.
	 */
	public Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap;
	private String youString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_route_desc_window);
		initView();
		
		instance = this;
		
		intent = getIntent();
		// Unchecked casts from Serializable extras; selectMap and selectMap1 must be present, or
		// the loop below throws NullPointerException.
		selectMap=(Map<String, GoodsContent>) intent.getSerializableExtra("selectMap");
		selectMap1=(Map<String, Map<String, String>>) intent.getSerializableExtra("selectMap1");
		// Within the 必选菜 category, a dish's count n caps how many of its selectMap entries stay
		// required. With count 2 and entries 10, 10/2 and 10/3, the third one visited is set to
		// required=false. The map's iteration order decides which entries count as surplus.
		for(String tite:selectMap1.keySet()){
			if(tite.equals("必选菜")){
				Map<String,String> needMap=selectMap1.get(tite);
				for(String needId:needMap.keySet()){
					String numb=needMap.get(needId);
					// parseInt throws NumberFormatException on a count that is not an integer.
					int num=Integer.parseInt(numb);
					int index=0;
					for(String id:selectMap.keySet()){
						String idl=id.split("/")[0];
						if(idl.equals(needId)){
							index=index+1;
							// 超出必选数量的同一道菜不再算作必选
							if(index>num){
								selectMap.get(id).required=false;
							}
						}
					}
				}
			}
		}
		shopId=intent.getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		preActivity = (Preferential.ActivityAndReward) getIntent().getSerializableExtra("preActivity");
		youString = intent.getStringExtra("youString");
		recommedContents=(List<GoodsContent>) intent.getSerializableExtra("recommedContents");
		map=(Map<GoodsTitle, List<GoodsContent>>) intent.getSerializableExtra("map");
		shopProductLableTypeMap = (Map<String, List<List<GoodsSelectAttribute>>>) getIntent().getSerializableExtra("shopProductLableTypeMap");
		setListener();
		
		initData();
	}
	/**
	 * 根据已选菜单及菜品属性生成选中菜品集合
	 * @return 以菜品id为键的选中菜品
	 */
	private Map<String, GoodsContent> getSelectMap() {
		Map<String, GoodsContent> select=new HashMap<>();
		for(String title:selectMap1.keySet()){
			Map<String, String> mapSelect=selectMap1.get(title);
			for(String id:mapSelect.keySet()){
				String num=mapSelect.get(id);
				int numb=Integer.parseInt(num);
				// getContent returns the object stored in map itself, after setting its num to
				// this count, so entries in select share state with map.
				GoodsContent goodsContent=getContent(id,numb);
				if(select.containsKey(id)){
					for(String goodsId:select.keySet()){
						if(id.equals(goodsId)){
							int current=select.get(goodsId).num;
							select.get(goodsId).num=current+numb;
						}
					}
				}else{
					select.put(id, goodsContent);
				}
				
			}
		}
		// Second pass: each attribute selection of a dish present in select gets a name joined
		// with '/' and a summed price.
		for(String id:shopProductLableTypeMap.keySet()){
			List<List<GoodsSelectAttribute>> list=shopProductLableTypeMap.get(id);
			for(int i=0;i<list.size();i++){
				List<GoodsSelectAttribute> attributes=list.get(i);
				String name=null;
				double price=0;
				// For example, attributes large (price 2) and spicy (price 0.5) give the name
				// large/spicy and the price 2.5.
				for(int j=0;j<attributes.size();j++){
					GoodsSelectAttribute attribute=attributes.get(j);
					if(name==null){
						name=attribute.name;
					}else{
						name=name+"/"+attribute.name;
					}
					// parseDouble throws NumberFormatException on an attribute price that is not
					// numeric.
					price=price+Double.parseDouble(attribute.price);
				}
				if(select.containsKey(id)){
					// While the dish has more than one unit, one unit is split off into a new
					// entry with num 1, the attribute name, and the attribute price added to its
					// price. The original's num then drops by one. With num 3 and two selections,
					// the first creates id/3 (original keeps 2) and the second creates id/2
					// (original keeps 1).
					if(select.get(id).num>1){
						int numb=select.get(id).num;
						GoodsContent goodsContent=new GoodsContent();
						goodsContent.name=select.get(id).name;
						goodsContent.price=select.get(id).price;
						goodsContent.unit=select.get(id).unit;
						goodsContent.recommend=select.get(id).recommend;
						goodsContent.salesStatistics=select.get(id).salesStatistics;
						goodsContent.hasNumber=select.get(id).hasNumber;
						goodsContent.hasNumber=select.get(id).hasNumber;
						goodsContent.shopProductLableType=select.get(id).shopProductLableType;
						goodsContent.required=select.get(id).required;
						goodsContent.require=select.get(id).require;
						goodsContent.specialty=select.get(id).specialty;
						goodsContent.campaign=select.get(id).campaign;
						goodsContent.repeat=select.get(id).repeat;
						goodsContent.description=select.get(id).description;
						goodsContent.parentName=select.get(id).parentName;
						goodsContent.num=1;
						goodsContent.natureName=name;
						goodsContent.naturePrice=price;
						goodsContent.price=goodsContent.price+price;
						select.get(id).num=numb-1;
						// The key format id/count matches the '/' split used in onCreate to
						// recover the dish id.
						String newId=id+"/"+numb;
						select.put(newId, goodsContent);
					}else{
						// With a single unit left, the original entry carries the attribute name
						// and price itself.
						select.get(id).natureName=name;
						select.get(id).naturePrice=price;
						select.get(id).price=select.get(id).price+price;
					}
				}
				
			}
		}
		
	
		return select;
	}
	/**
	 * Searches every category list in turn and returns the first dish with this id after writing
	 * num into it, or null when no dish matches.
	 */
	public GoodsContent getContent(String  id,int num){
		GoodsContent goodsContent=null;
		for (GoodsTitle goodsTitle : map.keySet()) {
			Iterator<GoodsContent> iterator = map.get(goodsTitle).iterator();
			while(iterator.hasNext()){
				GoodsContent content=iterator.next();
				if(content.id.equals(id)){
					content.num=num;
					return content;
				}
			}
		}
		return goodsContent;
	}
	private void setListener() {
		tvOrder.setOnClickListener(this);
		tvOrderDishes.setOnClickListener(this);
		// Keeps the tab styling in step when the user swipes between pages instead of tapping a
		// tab.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// #F66B34 marks the active tab and #cccccc the inactive one; the underline is
					// shown only under the active tab.
					tvOrder.setTextColor(Color.parseColor("#F66B34"));
					tvOrderLine.setVisibility(View.VISIBLE);
					tvOrderDishes.setTextColor(Color.parseColor("#cccccc"));
					tvOrderDishesLine.setVisibility(View.GONE);

					break;
				case 1:
					tvOrderDishes.setTextColor(Color.parseColor("#F66B34"));
					tvOrderDishesLine.setVisibility(View.VISIBLE);
					tvOrder.setTextColor(Color.parseColor("#cccccc"));
					tvOrderLine.setVisibility(View.GONE);
					break;

				default:
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		rlclose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.calmeria.aizizhu.R.id.rl_close:
			finish();
			break;
		case com.calmeria.aizizhu.R.id.tv_order:
			tvOrder.setTextColor(Color.parseColor("#F66B34"));
			tvOrderLine.setVisibility(View.VISIBLE);
			tvOrderDishes.setTextColor(Color.parseColor("#cccccc"));
			tvOrderDishesLine.setVisibility(View.GONE);
			// onPageSelected also fires when the page actually changes and applies the same
			// styling again.
			mViewPager.setCurrentItem(0, true);
			break;
		case com.calmeria.aizizhu.R.id.tv_orderDishes:
			tvOrderDishes.setTextColor(Color.parseColor("#F66B34"));
			tvOrderDishesLine.setVisibility(View.VISIBLE);
			tvOrder.setTextColor(Color.parseColor("#cccccc"));
			tvOrderLine.setVisibility(View.GONE);
			mViewPager.setCurrentItem(1, true);
			break;
		}

	}

	private void initData() {
		activityOrderDishesFragment = new ActivityOrderDishesFragment();
		activityComsumeDitialFragment = new ActivityComsumeDitialFragment();
		fragmentList = new ArrayList<>();
		fragmentList.add(activityOrderDishesFragment);
		fragmentList.add(activityComsumeDitialFragment);
		// Fragment order fixes the page indices: 0 is order dishes and 1 is consumption detail,
		// matching the tab cases above.
		adapter = new MainViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);
	}

	private void initView() {
		// Must run before setListener, which dereferences these views.
		mViewPager = (ViewPager) findViewById(com.calmeria.aizizhu.R.id.viewPager);
		tvOrder = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_order);
		tvOrderDishesLine = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_orderDishesLine);
		tvOrderDishes = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_orderDishes);
		tvOrderLine = (TextView) findViewById(com.calmeria.aizizhu.R.id.tv_orderLine);
		rlclose = (RelativeLayout) findViewById(com.calmeria.aizizhu.R.id.rl_close);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard check runs only on the down event, and that event is then dispatched
		// normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// v may be null, but isShouldHideInput returns false for null, so v is dereferenced
			// only when it is set.
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置  
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside. For a
			// field at left 20 with width 300, x=150 keeps the keyboard open and x=330 hides it.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件  
				return false;
			} else {
				return true;
			}
		}
		// With no focus, or focus on a view that is not an EditText, the keyboard is never hidden.
		return false;
	}

}
