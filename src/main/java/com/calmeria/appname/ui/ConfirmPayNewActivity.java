/*
 * Shows an order confirmation screen built from the cart and menu data passed in the launching
 * Intent. Before any view work, onCreate clears the required flag on surplus required dishes. It
 * then binds the views, wires the listeners and creates the two-page ViewPager, in that order,
 * because the listeners and the adapter use the bound views. The tab headers and the clear button
 * follow the page, whether the user taps a header or swipes. Clearing posts an emptied SelectGoods
 * event on EventBus and closes the screen. A touch outside the focused EditText hides the soft
 * keyboard.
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
import com.calmeria.aizizhu.event.SelectGoods;
import com.calmeria.appname.adapter.MainViewPagerAdapter;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.GoodsSelectAttribute;
import com.calmeria.appname.domain.GoodsTitle;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.fragment.ComsumeDitialFragment;
import com.calmeria.appname.fragment.OrderDishesFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmPayNewActivity extends FragmentActivity implements View.OnClickListener{
	public ViewPager mViewPager;
	
	public TextView tvOrderDishes,tvOrderDishesLine,tvOrder,tvOrderLine;
	public Map<GoodsTitle, List<GoodsContent>> map;
	public OrderDishesFragment orderDishesFragment;
	private ComsumeDitialFragment comsumeDitialFragment;
	public List<Fragment> fragmentList; 
	public Map<String, GoodsContent> selectMap;
	private RelativeLayout rlclose;
	public String remark;
	public String people_numbers;
	private Intent intent;
	private MainViewPagerAdapter adapter;
	public String shopId;
	public Preferential.ActivityAndReward preActivity;
	private String youString;
	public String table_number;
	public List<GoodsContent> recommedContents;
	public String shopName;
	private TextView tv_empty;
	public Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap;
	public ConfirmPayNewActivity instance;
	public Map<String, Map<String, String>> selectMap1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_route_desc_window);
		instance=this;
		intent=getIntent();
		// Keys of selectMap are either a plain goods id or "id/suffix"; the part before the first
		// "/" is the id that the required-dish counts in selectMap1 refer to.
		selectMap=(Map<String, GoodsContent>) intent.getSerializableExtra("selectMap");
		/**
		 * selectMap1 表示用户的选择
		 */
		selectMap1=(Map<String, Map<String, String>>) intent.getSerializableExtra("selectMap1");
		/**
		 *  超出必选数量的必选菜取消必选标记
		 */
		for(String tite:selectMap1.keySet()){
			if(tite.equals("必选菜")){
				Map<String, String> needMap=selectMap1.get(tite);
				for(String needId:needMap.keySet()){
					String numb=needMap.get(needId);
					// Counts are stored as strings, so a non-numeric count throws
					// NumberFormatException and onCreate stops.
					int num=Integer.parseInt(numb);
					// index counts the selectMap entries whose base id matches, in the map's
					// iteration order; each one past the allowed count loses its flag. Example:
					// needMap {"12":"2"} with keys "12", "12/3", "12/4" gives index 1, 2, 3, so
					// only the third key met is set to false.
					int index=0;
					for(String id:selectMap.keySet()){
						String idl=id.split("/")[0];
						if(idl.equals(needId)){
							index++;
							if(index>num){
								selectMap.get(id).required=false;
							}
						}
					}
				}
			}
		}
		shopId=intent.getStringExtra("shopId");
		shopName=getIntent().getStringExtra("shopName");
		preActivity=(Preferential.ActivityAndReward) getIntent().getSerializableExtra("preActivity");
		shopProductLableTypeMap=(Map<String, List<List<GoodsSelectAttribute>>>) getIntent().getSerializableExtra("shopProductLableTypeMap");
		youString=intent.getStringExtra("youString");
		recommedContents=(List<GoodsContent>) intent.getSerializableExtra("recommedContents");
		map=(Map<GoodsTitle, List<GoodsContent>>) intent.getSerializableExtra("map");
		initView();
		setListener();
		initData();
	}
	/**
	 * Builds a map keyed by goods id from the per-group counts in selectMap1, then splits entries
	 * by the spec combinations in shopProductLableTypeMap. Entries come from getContent, so they
	 * are the same GoodsContent objects held in map, and their num fields are overwritten.
	 */
	private Map<String, GoodsContent> getSelectMap(){
		/**
		 * 这里将selectMap1和shopProductLableTypeMap进行组合
		 */
		Map<String, Map<String, String>> map1=selectMap1;// 用户选菜List，id/数量（包含必选菜）
		Map<String ,GoodsContent> select=new HashMap<String,GoodsContent>(); // 用于最终选择
		for(String title:map1.keySet()){
			Map<String, String> mapSelect=map1.get(title);
			for(String id:mapSelect.keySet()){
				String num=mapSelect.get(id);
				int numb=Integer.parseInt(num);
				GoodsContent g=getContent(id, numb);
				// An id already seen in an earlier group keeps its first object, and the new count
				// is added to that entry's num.
				if(!select.containsKey(id)){
					select.put(id, g);
				}else{
					for(String seId:select.keySet()){
						if(id.equals(seId)){
							int count=select.get(seId).num;
							select.get(seId).num=count+numb;
						}
					}
				}
				
			}
			
		}
		/**
		 * 开始合并菜品属性
		 */
		for(String id:shopProductLableTypeMap.keySet()){
			List<List<GoodsSelectAttribute>> list=shopProductLableTypeMap.get(id);
			// Each inner list is one spec combination for this id. Its names are joined with "/"
			// and its prices summed; for example, names A and B priced "2" and "1.5" give "A/B"
			// and 3.5.
			for(int i=0;i<list.size();i++){
				List<GoodsSelectAttribute> attributes=list.get(i);
				String name=null;
				double price=0;
				for(int j=0;j<attributes.size();j++){
					GoodsSelectAttribute attribute=attributes.get(j);
					if(name==null){
						name=attribute.name;
					}else{
						name=name+"/"+attribute.name;
					}
					// Prices are strings, so a non-numeric price throws NumberFormatException.
					price+=Double.parseDouble(attribute.price);
				}
				if(select.containsKey(id)){
					/**
					 * 这里进行规格处理，将商品拆分重新生成名称
					 */
					if(select.get(id).num>1){
						int numb=select.get(id).num;
						GoodsContent g2=new GoodsContent();
						g2.name=select.get(id).name;
						g2.price=select.get(id).price;
						g2.unit=select.get(id).unit;
						g2.recommend=select.get(id).recommend;
						g2.salesStatistics=select.get(id).salesStatistics;
						g2.hasNumber=select.get(id).hasNumber;
						g2.hasNumber=select.get(id).hasNumber;
						g2.shopProductLableType=select.get(id).shopProductLableType;
						g2.required=select.get(id).required;
						g2.require=select.get(id).require;
						g2.specialty=select.get(id).specialty;
						g2.campaign=select.get(id).campaign;
						g2.repeat=select.get(id).repeat;
						g2.description=select.get(id).description;
						g2.season=select.get(id).season;
						g2.parentName=select.get(id).parentName;
						g2.num=1;
						g2.natureName=name;
						g2.naturePrice=price;
						g2.price=g2.price+price;
						select.get(id).num=numb-1;
						// The suffix is the count before it is decremented, so each split key is
						// distinct, and its base id is still what onCreate recovers with split.
						String newId=id+"/"+numb;
						select.put(newId, g2);
					}else{
						// With a single unit left, the combination is written onto the base entry
						// itself, and its price is increased in place.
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
	 * Scans every title's list in turn and returns the first item whose id matches, after setting
	 * its num to the given count. It returns null when no item has that id.
	 */
	public GoodsContent getContent(String id,int num){
		for(GoodsTitle goodsTitle:map.keySet()){
			List<GoodsContent> list=map.get(goodsTitle);
			for(GoodsContent goodsContent:list){
				if(goodsContent.id.equals(id)){
					goodsContent.num=num;
					return goodsContent;
				}
			}
		}
		return null;
	}



	private void setListener() {
		//设置textView监听
		tvOrder.setOnClickListener(this);
		tvOrderDishes.setOnClickListener(this);
		tv_empty.setOnClickListener(this);
		//设置ViewPager监听
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Page indexes follow the order in which initData adds the fragments. Page 0
				// highlights tvOrder and shows the clear button; page 1 highlights tvOrderDishes
				// and hides it. The header clicks in onClick apply the same styling, so both
				// places must change together.
				switch (arg0) {
				case 0:
					tvOrder.setTextColor(Color.parseColor("#F66B34"));
					tvOrderLine.setVisibility(View.VISIBLE);
					tv_empty.setVisibility(View.VISIBLE);
					tvOrderDishes.setTextColor(Color.parseColor("#cccccc"));
					tvOrderDishesLine.setVisibility(View.GONE);
					break;
				case 1:
					tvOrderDishes.setTextColor(Color.parseColor("#F66B34"));
					tvOrderDishesLine.setVisibility(View.VISIBLE);
					tvOrder.setTextColor(Color.parseColor("#cccccc"));
					tvOrderLine.setVisibility(View.GONE);
					tv_empty.setVisibility(View.GONE);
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
		// The exit animation is set just after finish so the screen slides out downward instead of
		// using the default transition.
		case com.calmeria.aizizhu.R.id.rl_close:finish();ConfirmPayNewActivity.this.overridePendingTransition(0, com.calmeria.aizizhu.R.anim.push_bottom_out);break;
		case com.calmeria.aizizhu.R.id.tv_order:
			tvOrder.setTextColor(Color.parseColor("#F66B34"));
			tvOrderLine.setVisibility(View.VISIBLE);
			tvOrderDishes.setTextColor(Color.parseColor("#cccccc"));
			tvOrderDishesLine.setVisibility(View.GONE);
			mViewPager.setCurrentItem(0,true);
			tv_empty.setVisibility(View.VISIBLE);
			break;
		case com.calmeria.aizizhu.R.id.tv_orderDishes:
			tvOrderDishes.setTextColor(Color.parseColor("#F66B34"));
			tvOrderDishesLine.setVisibility(View.VISIBLE);
			tvOrder.setTextColor(Color.parseColor("#cccccc"));
			tvOrderLine.setVisibility(View.GONE);
			tv_empty.setVisibility(View.GONE);
			mViewPager.setCurrentItem(1,true);
			break;
		// Both selection maps are emptied in place and posted as they are, so SelectGoods
		// subscribers receive empty maps, and then the screen closes.
		case com.calmeria.aizizhu.R.id.tv_empty:
			/**
			 * 清空集合信息
			 */
			selectMap1.clear();
			shopProductLableTypeMap.clear();
			//传递数据
			EventBus.getDefault().post(new SelectGoods(selectMap1, shopProductLableTypeMap));
			finish();
			break;
		}
	}



	private void initData() {
		//创建Fragment
		orderDishesFragment=new OrderDishesFragment();
		comsumeDitialFragment=new ComsumeDitialFragment();
		//讲Fragment添加到集合中
		fragmentList=new ArrayList<Fragment>();
		// The add order fixes the page indexes: orderDishesFragment is page 0 and
		// comsumeDitialFragment is page 1.
		fragmentList.add(orderDishesFragment);
		fragmentList.add(comsumeDitialFragment);
		//创建适配器
		adapter=new MainViewPagerAdapter(getSupportFragmentManager(),fragmentList);
		mViewPager.setAdapter(adapter);
	}


	private void initView() {
		mViewPager=(ViewPager) findViewById(com.calmeria.aizizhu.R.id.viewPager);
		tvOrder=(TextView) findViewById(com.calmeria.aizizhu.R.id.tv_order);
		tv_empty=(TextView) findViewById(com.calmeria.aizizhu.R.id.tv_empty);
		tvOrderDishesLine=(TextView) findViewById(com.calmeria.aizizhu.R.id.tv_orderDishesLine);
		tvOrderDishes=(TextView) findViewById(com.calmeria.aizizhu.R.id.tv_orderDishes);
		tvOrderLine=(TextView) findViewById(com.calmeria.aizizhu.R.id.tv_orderLine);
		rlclose=(RelativeLayout) findViewById(com.calmeria.aizizhu.R.id.rl_close);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a down event can hide the keyboard; it is then passed on through the normal
		// Activity dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside the
	 * rectangle it occupies in the window. Null or other views return false. The bounds are
	 * strict, so a touch exactly on an edge counts as outside: with left 100 and width 200, x =
	 * 300 returns true.
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
