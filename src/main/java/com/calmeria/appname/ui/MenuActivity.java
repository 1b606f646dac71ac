/*
 * Shows one shop's menu as a category list beside a sectioned product list, keeps the cart, and
 * prepares the hand-off to checkout. Two HTTP posts load the shop's pre-payment offers and its
 * categorised products; the products are flattened into header rows (type 1) and product rows
 * (type 0) that back the right-hand list. The master cart is selectMap1 (category name to product
 * id to count string) together with shopProductLableTypeMap (product id to one attribute group per
 * unit added with attributes). Clicks, local broadcasts and a search EventBus event all change
 * these maps, and ChangeTitleAndProduct or changeCartAndMoney then refreshes badges, totals and
 * the offer hint. On back, the cart is encoded with slash delimiters into one LitePal SelectDate
 * row, and it is read back after the next product load for the same shop.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.event.SelectGoods;
import com.calmeria.appname.adapter.GoodsContentDianAdapter;
import com.calmeria.appname.adapter.GoodsTitleAdapter;
import com.calmeria.appname.adapter.ProductAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Goods;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.GoodsItem;
import com.calmeria.appname.domain.GoodsJson;
import com.calmeria.appname.domain.GoodsSelectAttribute;
import com.calmeria.appname.domain.GoodsTitle;
import com.calmeria.appname.domain.Hd;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.domain.SelectDate;
import com.calmeria.appname.domain.ShopProducts;
import com.calmeria.appname.domain.SpecialOfferProduct;
import com.calmeria.appname.domain.SpecialOfferProductRelation;
import com.calmeria.appname.interfaces.ListViewButtonClickListenerInteface;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.AnimateDownloadImageDisplayListener;
import com.calmeria.appname.view.PayDialog;
import com.calmeria.appname.view.PinnedSectionListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class MenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity.
	 */
	public static MenuActivity instance;
	
	/**
	 * Static context set in onCreate; ContentItemListener uses it to build the product dialog.
	 */
	public static Context mContext;
	
	private ChangeTitleBroadcastReceiver changeTitleBroadcastReceiver;
	private ChangeContentNumberBroadcastReceiver changeContentNumberBroadcastReceiver;
	private Context menuContext = MenuActivity.this;
	
	@ViewInject(R.id.tv_bar_title)
	private TextView tv_bar_title;
	@ViewInject(R.id.rl_layout)
	private RelativeLayout rl_layout;
	@ViewInject(R.id.tv_all_price)
	private TextView tv_all_price;
	@ViewInject(R.id.tv_title_all_num)
	private TextView tv_title_all_num;
	@ViewInject(R.id.tv_goto_place)
	private TextView v_goto_place;
	@ViewInject(R.id.tv_search_menu)
	private TextView tv_search_menu;
	@ViewInject(R.id.rl_search_menu)
	private RelativeLayout rl_search_menu;
	@ViewInject(R.id.ok_yu)
	private TextView ok_yu;
	
	/**
	 * Flattened rows produced by change(); their contents are copied into productData rather than
	 * replacing it.
	 */
	protected List<ShopProducts> changeData;
	
	/**
	 * Flattened cart keyed by product id, or by "id/n" for a unit carrying attributes, rebuilt by
	 * getSelectMap. It stays null until ChangeTitleAndProduct or the checkout branch first assigns
	 * it, and the broadcast receiver and getNoActivityMoney read it directly.
	 */
	public Map<String, GoodsContent> selectMap;
	/**
	 * Master cart: category name to (product id to count as a decimal string).
	 * ButtonClickListener, the broadcast receiver, the search event and getStoreDate all write it,
	 * and it is what gets persisted.
	 */
	private Map<String, Map<String, String>> selectMap1;
	/**
	 * For each product id, one inner list per unit added with attributes; each inner list holds
	 * that unit's chosen attributes. Removal drops the last group added.
	 */
	public Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap = new HashMap<>();
	
	private RelativeLayout rl_back;
	
	private ListView lv_goods_title;
	/**
	 * All offers from the last successful offer response.
	 */
	private List<Preferential.ActivityAndReward> activityAndRewards = new ArrayList<>();
    /**
     * Only the offers of type BEFORE_PAYMENT; activityMoth evaluates just these.
     */
    private List<Preferential.ActivityAndReward> activitys = new ArrayList<>();
	private GoodsTitleAdapter goodsTitleAdapter;
	/**
	 * Categories in server order; these are the same objects used as keys in map, so badge and
	 * check flags set here are what the adapter shows.
	 */
	private List<GoodsTitle> goodsTitleList;
	private List<GoodsContent> contentList;
	/**
	 * Rows shown by productAdapter. Broadcasts and list clicks address it by position, so it is
	 * cleared and refilled in place, never reassigned.
	 */
	private List<ShopProducts> productData;
	private ProductAdapter productAdapter;
	private GoodsContentDianAdapter goodsContentAdapter;
	private PinnedSectionListView lv_goods_content;
	private List<GoodsContent> goodsContentList;
	/**
	 * While false, scroll-driven CHANGE_TITLE broadcasts do not move the title highlight; a touch
	 * on the product list or a title tap sets it back to true.
	 */
	private Boolean startChangeTitleBroadcastReceiver = true;
	/**
	 * Insertion-ordered so iteration follows the server's category order; each value holds only
	 * the category's non-suspended products.
	 */
	private Map<GoodsTitle, List<GoodsContent>> map;
	private String shopId;
	private String shopName;
	private String require="false";
	int requireNumber=0;
	private Intent intent;
	/**
	 * Unit price of the entry last changed through CHANGE_CONTENT_NUMBER, passed on to
	 * changeCartAndMoney.
	 */
	public  double changMoney=0;
	/**
	 * Category of the last button click; ChangeTitleAndProduct removes it from selectMap1 once its
	 * badge reaches 0.
	 */
	String titless;
	
	/**
	 * Products flagged RECOMMEND, at most one per id even when a product appears in several
	 * categories.
	 */
	private List<GoodsContent> recommedContents;


	/**
	 * Products of the first category only. Checkout treats them as required, and the broadcast
	 * receiver uses their count to skip the first section.
	 */
	private List<GoodsContent> needContents;
	/**
	 * Category name found by the last CHANGE_CONTENT_NUMBER broadcast.
	 */
	public  String raName=null;
	/**
	 * Total units in the cart, shown in tv_title_all_num.
	 */
	public  int cartNum=0;
	
	
	@ViewInject(R.id.img_result)
	private ImageView img_result;
	@ViewInject(R.id.tv_result)
	private  TextView tv_result;
	@ViewInject(R.id.layout_loading)
	private RelativeLayout layout_loading;
	@ViewInject(R.id.rl_progressBar)
	private RelativeLayout rl_progressBar;
	@ViewInject(R.id.rl_result)
	private RelativeLayout rl_result;
	/**
	 * Callback for the offer request sent from initData. Only a SUCCESS code changes state; the
	 * error codes just show a toast.
	 */
	private RequestCallBack<String> preferentialRequestCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException arg0, String arg1) {
            // Only recorded here; nothing shown in this class reads the flag.
            isPreferentialRequestFailed = true;
            Toast.makeText(MenuActivity.this, "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The code field decides the branch. An INVALID_SESSION code is taken without any
            // action.
            Preferential preferential = new Gson().fromJson(responseInfo.result, Preferential.class);

            String code = preferential.code;

            if ("SUCCESS".equals(code)) {
                // An empty data list leaves the previously loaded offers in place (see
                // setActivityData).
                setActivityData(preferential.data);

            } else if ("INVALID_SESSION".equals(code)) {
            	
            } else if ("BUSINESS_ERROR".equals(code)) {
                Toast.makeText(MenuActivity.this, preferential.msg, Toast.LENGTH_SHORT).show();
            } else if ("EXCEPTION".equals(code)) {
                Toast.makeText(MenuActivity.this, "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
            }
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		// Delivers SelectGoods events from the search screen to onEventMainThread; unregistered in
		// onDestroy.
		EventBus.getDefault().register(this);
		mContext = this;
		// shopId keys both requests and the stored cart snapshot.
		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		preActivity = (Preferential.ActivityAndReward) getIntent().getSerializableExtra("preActivity");
		// Must run before initData and initListener, which use injected fields such as
		// tv_bar_title and rl_search_menu.
		ViewUtils.inject(MenuActivity.this);
		instance=this;

		// Order matters: initView finds the lists, initData attaches adapters, initListener needs
		// productAdapter from initData, and getNetData fills the lists last.
		initView();
		initData();
		initListener();
		getNetData();
		
	}
	
	
	//  搜索中的EventBus
	public  void onEventMainThread(SelectGoods even) {
		// Replaces the cart with the maps returned from search, then re-applies counts to rows.
		// Each row's count is zeroed first, then for each category its header row is found and,
		// for each id, the first matching row at or after that header gets the count. Example:
		// {"Soup": {"p7": "2"}} with the Soup header at index 5 and p7 at index 8 sets row 8 to 2.
		Map<String, Map<String, String>> selectmap = even.getSelectMap1();
    	// The old map is emptied and the field then points at the event's map, so later cart edits
    	// change the map that came with the event.
    	selectMap1.clear();
		selectMap1=selectmap;
		Map<String, List<List<GoodsSelectAttribute>>> 
		shopProductLableTypeMaps = even.getShopProductLableTypeMap();
		shopProductLableTypeMap.clear();
		shopProductLableTypeMap=shopProductLableTypeMaps;

		for(int i=0;i<productData.size();i++){
			if(productData.get(i).type==0){
				productData.get(i).num=0;
			}
		}
		for(String title:selectMap1.keySet()){
			for(int i=0;i<productData.size();i++){
				
				int ty =productData.get(i).type;
				String titleName =productData.get(i).productName;
				// The non-short-circuit & evaluates equals on every row, header or not.
				boolean gkod = ty == 1 & titleName.equals(title);
				if(gkod){
					Map<String, String> sMap= selectMap1.get(title);
					for(String s:sMap.keySet()){
						// Scanning forward from the header ties an id to this section when the
						// same product also appears in an earlier one.
						for(int j=i;j<productData.size();j++){
							String productId =productData.get(j).shopProductId;
							
							if(s.equals(productId)){
								String f=sMap.get(s);
								int num=Integer.parseInt(f);
								productData.get(j).num=num;
								break;
							}
						}
						
					}
				}
			}
		}
		productAdapter.notifyDataSetChanged();
		// Recomputes badges, cart count, selectMap and the total from the new selectMap1.
		ChangeTitleAndProduct();
         
   }

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		lv_goods_title = (ListView) findViewById(R.id.lv_goods_title);
		lv_goods_content = (PinnedSectionListView) findViewById(R.id.lv_goods_content);
		
		// Both receivers listen under fixed action names and are unregistered in onDestroy.
		changeTitleBroadcastReceiver = new ChangeTitleBroadcastReceiver();
		BroadcastUtils.registerBroadcast(MenuActivity.this,
				"CHANGE_TITLE", changeTitleBroadcastReceiver);
		changeContentNumberBroadcastReceiver = new ChangeContentNumberBroadcastReceiver();
		BroadcastUtils.registerBroadcast(MenuActivity.this,
				"CHANGE_CONTENT_NUMBER", changeContentNumberBroadcastReceiver);
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		rl_search_menu.setOnClickListener(this);
		v_goto_place.setOnClickListener(this);
		// Title taps scroll the product list; see GoodsOnItemClickListener.
		lv_goods_title.setOnItemClickListener(new GoodsOnItemClickListener());
		productAdapter.setOnclickListener(new ButtonClickListener());
		//处理，频繁切换标题栏与productData 的转换
		lv_goods_content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the product list hands highlighting back to scroll broadcasts and
				// clears the pinned OnClickCheck flags. Returning false lets the list still handle
				// the touch.
				startChangeTitleBroadcastReceiver = true;
				for(int i=0;i<goodsTitleList.size();i++){
					goodsTitleList.get(i).OnClickCheck=false;
				}
				goodsTitleAdapter.notifyDataSetChanged();
				return false;
			}
		});
		
		lv_goods_content.setOnItemClickListener(new ContentItemListener());
	}

	private void initData() {
		// Lists and adapters are created empty here so later loads can fill the same list objects
		// and just notify the adapters.
		tv_bar_title.setText(shopName);
		map = new LinkedHashMap<>();
		goodsTitleList = new ArrayList<>();
		goodsTitleAdapter = new GoodsTitleAdapter(this, goodsTitleList);
		lv_goods_title.setAdapter(goodsTitleAdapter);
		needContents = new ArrayList<>();
		goodsContentList = new ArrayList<>();
		productData = new ArrayList<>();
		productAdapter = new ProductAdapter(MenuActivity.this, productData);
		lv_goods_content.setAdapter(productAdapter);
		recommedContents = new ArrayList<>();
		selectMap1=new HashMap<>();
		
		// Request parameters; this local shadows the field map inside this method.
		Map<String, String> map = new HashMap<>();
		map.put("action", "CATERING");
		// The offer request carries the user token from AppContext.
		map.put("t", AppContext.instance.userInfo.token);
		NetUtils.getInstance().httpPost("https://shop.example/app-api//api/activity/special-offer/" + shopId, map, preferentialRequestCallBack);
	}
	
	
    protected void setActivityData(List<Preferential.ActivityAndReward> datas) {
      // Null or empty input returns early and keeps the previous offers.
      if (datas == null || datas.size() <= 0)
          return;
       activityAndRewards.clear();
       activityAndRewards.addAll(datas);
       activitys.clear();
       for(int i=0;i<activityAndRewards.size();i++){
       	// Only pre-payment offers reach activitys, which activityMoth reads.
       	if("BEFORE_PAYMENT".equals(activityAndRewards.get(i).type)){
       		activitys.add(activityAndRewards.get(i));
       	}
       }
  }
    
  //产品请求
    
    private void getNetData() {
    	// Loads categories and products for shopId. On success it builds map, goodsTitleList and
    	// productData, then restores any saved cart. On failure it shows a tap-to-retry view.
    	Map<String, String> parameters = new HashMap<>();
		parameters.put("shopId", shopId);
		NetUtils.getInstance().httpPost("https://shop.example/app-api//api/shop/shop-product-tag-page", parameters, new RequestCallBack<String>() {
			// Category name to its product rows, filled by change().
			private HashMap<String, List<ShopProducts>> map1;

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				GoodsJson goodsJson = new Gson().fromJson(arg0.result, GoodsJson.class);
				// Nothing to show: the progress bar is replaced by a message and the method stops
				// before touching the lists.
				if(goodsJson.data==null||goodsJson.data.size()<=0){
					rl_progressBar.setVisibility(View.GONE);
					rl_result.setVisibility(View.VISIBLE);
					img_result.setVisibility(View.GONE);
					tv_result.setText("非常抱歉，该店暂无数据");
					return;
				}
				
				layout_loading.setVisibility(View.GONE);
				for (int i = 0; i < goodsJson.data.size(); i++) {
					GoodsTitle goodsTitle = new GoodsTitle();
					Goods tempGoodsTitle = goodsJson.data.get(i);

					goodsTitle.id = tempGoodsTitle.shopProductTagId;
					goodsTitle.name = tempGoodsTitle.name;

					// A new list per category is needed because map stores this reference.
					contentList = new ArrayList<>();
					for (int j = 0; tempGoodsTitle.shopProducts != null
							&& j < tempGoodsTitle.shopProducts.size(); j++) {
						GoodsItem tempGoodsContent = tempGoodsTitle.shopProducts
								.get(j);

						GoodsContent goodsContent = new GoodsContent();
						goodsContent.id = tempGoodsContent.shopProductId;
						goodsContent.imgUrl = tempGoodsContent.productImage;
						goodsContent.name = tempGoodsContent.productName;
						// Double.parseDouble throws on a null or non-numeric price, so one bad
						// item stops the whole load.
						double tempPrice = Double
								.parseDouble(tempGoodsContent.discountPrice);
						goodsContent.price = tempPrice;
						goodsContent.required=tempGoodsContent.required;// 是否为必选菜品
						goodsContent.unit=tempGoodsContent.productUnit;// 计量单位
						goodsContent.oldPrice=tempGoodsContent.originalPrice;// 原价
						goodsContent.salesStatistics=tempGoodsContent.salesStatistics;// 月订单量
						goodsContent.parentName=goodsTitle.name;// 父容器
						goodsContent.shopProductLableType = tempGoodsContent.shopProductLableType;// 菜品口味
						goodsContent.specialty  = tempGoodsContent.specialty ;// 店主推荐
						goodsContent.campaign  = tempGoodsContent.campaign ;// 限时特价
						goodsContent.recommend  = tempGoodsContent.recommend ;// 商品推荐
						goodsContent.description  = tempGoodsContent.description ;// 商品描述

						// A suspended product is built but then skipped: it does not reach
						// contentList, needContents or the recommended list.
						if(tempGoodsContent.status.equals("SUSPENSION")){
							continue;
						}
						contentList.add(goodsContent);
						// Only the first category (i == 0) feeds needContents.
						if(i==0){
								needContents.add(goodsContent);
							}
							
						// 找到recommedContents存储商品推荐的菜品
						if(goodsContent.recommend.equals("RECOMMEND")){
							// boo starts true and becomes false only when an equal id is already
							// stored; the loop breaks on that match. Example: p3 is already
							// stored, so a second p3 from another category is not added.
							boolean boo=true;
							if(recommedContents!=null&&recommedContents.size()>0){
								for(int x=0;x<recommedContents.size();x++){
									String first=recommedContents.get(x).id;
									String second=goodsContent.id;
									if(first.equals(second)){
										boo=false;
										break;
									}else{
										boo=true;
									}
								}
							}
							if(boo){
								recommedContents.add(goodsContent);
							}
						}
					}
					// A category is added even when all of its products were skipped, giving it a
					// header with no rows.
					map.put(goodsTitle, contentList);
				}

				for (GoodsTitle goodsTitle : map.keySet()) {
					goodsTitleList.add(goodsTitle);
				}
				goodsTitleAdapter.notifyDataSetChanged();

				goodsContentList.clear();
				// Safe to take index 0 because empty data returned earlier.
				goodsContentList.addAll(map.get(goodsTitleList.get(0)));
				changeData = change(map, goodsTitleList);
				productData.clear();
				productData.addAll(changeData);
				// Must follow the productData refill, because restoring writes counts into those
				// rows.
				getStoreDate();
				productAdapter.notifyDataSetChanged();
			}

			//存储数据的显示
			
			private void getStoreDate() {
				// Reads the single stored snapshot; the save paths delete all rows before saving,
				// so at most one exists.
				SelectDate lastNews = DataSupport.findLast(SelectDate.class);
				if(lastNews==null){
					return;
				}
				
				String lastNewsId = lastNews.getTitle();
                // The title field holds the shop id, so a snapshot from another shop is ignored.
                if(!shopId.equals(lastNewsId)){
                	return;
                }
				String   contentStore=lastNews.getContent();
				String natureStore = lastNews.getNatureName();
				// Content format is "///title//id/num//id/num", repeated per category. The leading
				// delimiter makes element 0 empty, which is why the loops start at 1. Example:
				// "///Soup//p7/2//p9/1" gives {"Soup": {"p7": "2", "p9": "1"}}.
				String []titleArray = contentStore.split("///");
				for(int i=1;i<titleArray.length;i++){
					
					Map<String,  String> goodsMap = new HashMap<>();
					String goods=titleArray[i];
					String []goodsArray = goods.split("//");
					for(int j=1;j<goodsArray.length;j++){
						String []goodArray=goodsArray[j].split("/");
						goodsMap.put(goodArray[0], goodArray[1]);
					}
					
					selectMap1.put(goodsArray[0], goodsMap);
				}
				// Attribute format is "////productId///group///group", where a group is
				// "id/name/price" items joined by "//". Example: "////p7///a1/Spicy/2//a2/Large/3"
				// gives p7 one group of two attributes.
				String []natureIdArrray =natureStore.split("////");
				for(int a=1;a<natureIdArrray.length;a++){
					String []naturesNameArray =natureIdArrray[a].split("///");
					List<List<GoodsSelectAttribute>> lists = new ArrayList<>(); 
					for(int b=1;b<naturesNameArray.length;b++){
						String []natureNameArray = naturesNameArray[b].split("//");
						
						List<GoodsSelectAttribute> goodsSelectAttributeList = new ArrayList<>();
						// Starts at 0 because a group has no leading delimiter.
						for(int c=0;c<natureNameArray.length;c++){
							GoodsSelectAttribute goodsSelectAttribute = new GoodsSelectAttribute();
							String []goodsSelectAttributeArray = natureNameArray[c].split("/");
							goodsSelectAttribute.id=goodsSelectAttributeArray[0];
							goodsSelectAttribute.name=goodsSelectAttributeArray[1];
							goodsSelectAttribute.price=goodsSelectAttributeArray[2];
							goodsSelectAttributeList.add(goodsSelectAttribute);
						}
						lists.add(goodsSelectAttributeList);
					}
					shopProductLableTypeMap.put(naturesNameArray[0], lists);
				}
				// An empty restored cart leaves badges and totals as they were.
				if(selectMap1==null||selectMap1.size()==0){
                	return;
                }
				// Totals depend only on selectMap1, so they are refreshed before the row counts
				// are written below.
				ChangeTitleAndProduct();
				for(String title:selectMap1.keySet()){
					for(int i=0;i<productData.size();i++){
						ShopProducts go=productData.get(i);
						int ty =go.type;
						// Same header-then-forward scan as onEventMainThread, writing the saved
						// counts into the rows.
						if(ty==1&&title.equals(go.productName)){
							Map<String, String> storeMp = selectMap1.get(title);
							for(String gdsId:storeMp.keySet()){
								String num=storeMp.get(gdsId);
								int a=Integer.parseInt(num);
								for(int j=i;j<productData.size();j++){
									String prodId =productData.get(j).shopProductId;
									if(gdsId.equals(prodId)){
										productData.get(j).num =a;
										break;
									}
								}
							}
						}
					}
				}
			
			}



			private List<ShopProducts> change(Map<GoodsTitle, List<GoodsContent>> mapList,
					List<GoodsTitle> TitleList) {
				// Example: Soup with p1 and p2 plus Rice with none gives [Soup header, p1, p2,
				// Rice header].
				List<ShopProducts> data = new ArrayList<>();
				
				map1 = new HashMap<>();
				
				for (int i = 0; i < TitleList.size(); i++) {
					ShopProducts shopProductsSection = new ShopProducts();
					shopProductsSection.type = 1;
				    String selectName= TitleList.get(i).name;
					shopProductsSection.productName =selectName;
					// The header is added before the null check, so a category without a product
					// list still gets its header row.
					data.add(shopProductsSection);
					List<ShopProducts> shopProductsTemp=new ArrayList<>(); 
					List<GoodsContent> goods = mapList.get(TitleList.get(i));
					if(goods==null){
						continue;
					}
					for (int j = 0; j < goods.size(); j++) {
						GoodsContent goodsContent = goods.get(j);
						ShopProducts shopProductsItem = new ShopProducts();
						shopProductsItem.type = 0;
						shopProductsItem.shopProductId = goodsContent.id;
						shopProductsItem.campaign = goodsContent.campaign;
						shopProductsItem.productName = goodsContent.name;
						shopProductsItem.originalPrice = Double
								.parseDouble(goodsContent.oldPrice);
						shopProductsItem.discountPrice = goodsContent.price;
						shopProductsItem.productUnit = goodsContent.unit;
						shopProductsItem.productImage = goodsContent.imgUrl;
						shopProductsItem.salesStatistics = goodsContent.salesStatistics;
						shopProductsItem.description = goodsContent.description;
						shopProductsItem.required = goodsContent.required;
						shopProductsItem.require=goodsContent.require;
						shopProductsItem.shopProductLableType=goodsContent.shopProductLableType;
						data.add(shopProductsItem);
						shopProductsTemp.add(shopProductsItem);
						
					}
					map1.put(shopProductsSection.productName, shopProductsTemp);
				}
				return data;
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				rl_progressBar.setVisibility(View.GONE);
				rl_result.setVisibility(View.VISIBLE);
				img_result.setVisibility(View.GONE);
				tv_result.setText("网络异常哦,请重试");
				// The handler clears itself before retrying, so a second tap cannot start a second
				// request while the first is pending.
				rl_result.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rl_result.setOnClickListener(null);
						rl_result.setVisibility(View.GONE);
						rl_progressBar.setVisibility(View.VISIBLE);
						getNetData();
					}
				});
			}

		});
	}
    
	// 关闭时进行本地化处理

	private void selectMapToString(Map<String, Map<String, String>> selectMap,
			Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap2) {

		 // Writes storeContentSb and storeNatureSb, which both callers read right after this call.
		 // It reads the fields selectMap1 and shopProductLableTypeMap; the callers pass those same
		 // fields. The output is the format getStoreDate parses.
		 storeContentSb = new StringBuilder();
		 for(String title:selectMap1.keySet()){
			 String goodsId=null;
			 storeContentSb.append("///"+title);
			 for(String key: selectMap1.get(title).keySet()){
				 goodsId=key;
				 storeContentSb.append("//"+goodsId+"/"+selectMap1.get(title).get(goodsId));    
			 }  
		}
		 
		 storeNatureSb = new StringBuilder();
		 String id0=null;
		 for(String key1: shopProductLableTypeMap.keySet()){
			 id0=key1;
			 storeNatureSb.append("////"+id0);
			 List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id0);
			 for(int i=0;i<list.size();i++){
				 List<GoodsSelectAttribute> a = list.get(i);
				 String name=null;
				 storeNatureSb.append("///");
				 for(int j=0;j<a.size();j++) {
					 
					 GoodsSelectAttribute b = a.get(j);
					 // The first attribute of a group has no "//" prefix, so getStoreDate's split
					 // gives one element per attribute. Example: [a1 Spicy 2, a2 Large 3] is
					 // written as "///a1/Spicy/2//a2/Large/3".
					 if(name==null){
						 name=b.name;
						 storeNatureSb.append(b.id+"/"+ b.name+"/"+ b.price);
					 }else {
						 name = name + "/" + b.name;
						 storeNatureSb.append("//"+ b.id + "/" + b.name + "/" + b.price);
					 }
				 }
				 
			 }
		 }
		  
		 
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
              // Back saves the cart the same way the on-screen back button does, replacing any
              // older snapshot.
              DataSupport.deleteAll(SelectDate.class);
        	    SelectDate selectDate = new SelectDate();
        	    selectDate.setTitle(shopId);
        	    //存储selectMap1
        	    
        	    selectMapToString(selectMap1,shopProductLableTypeMap);
        	    selectDate.setContent(storeContentSb.toString());
        	    selectDate.setNatureName(storeNatureSb.toString());
        		selectDate.saveThrows();
        		finish();
        }
        // Returns false for every key, back included.
        return false;
      
  }
	
	/**
	 * Receives absolute counts from the product rows' plus and minus buttons.
	 */
	class ButtonClickListener implements ListViewButtonClickListenerInteface {
		/*
		 * sb:第一个///前是产品的id，第二个///前是产品所属类别名，第三个///后是产品的数量
		 */
		@Override
		public void onButtonClickListener(String sb,List<GoodsSelectAttribute> goodsSelectAttributeList,boolean isAdd) {
			
		       // Example: "p7///Soup///3" with isAdd true sets selectMap1.Soup.p7 to "3".
		       String [] team=sb.split("///");
		       String id=team[0];
		       titless=team[1];
		       String shuLing =team[2];
		       boolean adds = isAdd;
		       int goodsContentNum=Integer.parseInt(shuLing);
		       
               // A known id gets the new count, and the id is dropped at 0. An id new to the
               // category, or a new category, is stored even when the count is 0;
               // ChangeTitleAndProduct later removes titless if its badge is 0.
               if(selectMap1.containsKey(titless)){
               	Map<String, String> titledMap=selectMap1.get(titless);
               	if(titledMap.containsKey(id)){
               		titledMap.remove(id);
               		titledMap.put(id, shuLing);
               		if(goodsContentNum==0){
               			titledMap.remove(id);
               		}
               		selectMap1.put(titless, titledMap);
               	}else {
               		titledMap.put(id, shuLing);
               	}
               	
               }else {
               	Map<String, String> titMap = new HashMap<>();
               	titMap.put(id, shuLing);
               	selectMap1.put(titless, titMap);
               }

				// Adding appends this unit's attribute group, if any. Removing drops the most
				// recently added group for the product, whichever one the user removed.
				if(adds) {
					if(goodsSelectAttributeList!=null){
						List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
						if(list==null){
							List<List<GoodsSelectAttribute>> list1 = new ArrayList<>();
							list1.add(goodsSelectAttributeList);
							shopProductLableTypeMap.put(id, list1);
						}else {
							if(goodsSelectAttributeList!=null){
							list.add(goodsSelectAttributeList);
							shopProductLableTypeMap.put(id, list);
							}
						}
					}
				}else {
					List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
					if(list!=null&&list.size()>0){
						list.remove(list.size()-1);
						shopProductLableTypeMap.put(id, list);
					}

				}
				ChangeTitleAndProduct();
		
		}

	}

	/**
	 * Moves the title highlight to follow the product list's scroll position.
	 */
	class ChangeTitleBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is a row index into productData. The row is read before the gate check, so
			// an index outside productData throws even while highlighting is off.
			String indexStr = intent.getStringExtra("content");
			int postion = Integer.parseInt(indexStr);
			ShopProducts product = productData.get(postion);
			if (goodsTitleList.size() == 0 || !startChangeTitleBroadcastReceiver) {
				return;
			}
			String name = product.productName;
			for (int i = 0; i < goodsTitleList.size(); i++) {
				String goodTitle = goodsTitleList.get(i).name;
				// Only a row whose productName equals a category name, normally a header, selects
				// a title; any other row leaves every title unchecked.
				if (name.equals(goodTitle)) {
					goodsTitleList.get(i).check = true;
				} else {
					goodsTitleList.get(i).check = false;
				}
			}
			goodsTitleAdapter.notifyDataSetChanged();

		}

	}


	/**
	 * Applies a plus or minus of one unit coming from elsewhere in the app. It adjusts allPrice,
	 * the matching row's count, selectMap1 and the attribute groups, then the badges.
	 */
	class ChangeContentNumberBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String indexStr = intent.getStringExtra("content");
			// Payload is "key///count///isAdd", where key is a selectMap key, possibly "id/n" for
			// an attribute unit.
			String []content=indexStr.split("///");
			String contentId=content[0];
			String contentNumber=content[1];
			String sAdd=content[2];
			boolean isAdd=false;
			if(sAdd.equals("true")){
				isAdd=true;
			}
			double money=0.0;
			String natureNam=null;
			
			int tempNum2=Integer.parseInt(contentNumber);
			// When the key is not in selectMap, money stays 0 and natureNam stays null, so the
			// total does not change and the attribute step below is skipped.
			if(selectMap.containsKey(contentId)){
				money=selectMap.get(contentId).price;
				natureNam=selectMap.get(contentId).natureName;
				changMoney=money;
				if(tempNum2==0){
					selectMap.get(contentId).num=0;
					selectMap.remove(contentId);
				}else{
					selectMap.get(contentId).num=tempNum2;
				}
			}
			// The total is adjusted by one unit price instead of being recomputed from selectMap.
			if(isAdd){
				allPrice +=money;
			}else {
				allPrice -=money;
			}
			tv_all_price.setText("¥"+CommonUtils.convertDoubleTwoDecimal(allPrice));
			// Drops any "/n" suffix to get the plain product id.
			String contentsId=contentId.split("/")[0];
			
			String name=null;                   //第一种情况
			// Starts just past the first category's header and its products (header at 0, products
			// 1 to n), so a product listed both there and later is matched in the later section.
			// The walk back from the match finds the owning header.
			for(int i= needContents.size()+1;i<productData.size();i++){  //产品区找到这个产品
				ShopProducts shopProduct =productData.get(i);
				String id=shopProduct.shopProductId;
				int num=shopProduct.num;
				boolean stri=contentsId.equals(id);
				if(stri){
					for(int j=i;j>=0;j--){                                   //界面上找到 所属类别
						int type=productData.get(j).type;
						if(type==1){                                        //第一种情况头部标题
							name=productData.get(j).productName;
					       	raName=name;
							break;
					}
		        }
					if(isAdd){
						shopProduct.num=num+1;
						break;
					}else{
						// A row already at 0 is not decremented here; name is reset so the second
						// search below runs.
						if(num!=0){
							shopProduct.num=num-1;
							break;
						}else {
							name=null;//第三种情况
						}	
					}
			 }
			}
			
			if(name==null) {
				// Searches the first section and the row right after it; here a decrement is
				// applied without the zero check.
				for(int i=0;i<=needContents.size()+1;i++){
					ShopProducts shopProduct =productData.get(i);
					String id=shopProduct.shopProductId;
					int num=shopProduct.num;
					boolean stri = contentsId.equals(id);
					if(stri){
						for(int j=i;j>=0;j--){
							int type=productData.get(j).type;
							if(type==1){
								name=productData.get(j).productName;
								raName=name;
								break;
							}
						}
						if(isAdd){
							shopProduct.num=num+1;
							break;
						}else{
							shopProduct.num=num-1;
							break;
						}
					}
				}
			}
		   
			
			
			
			// Adjusts the id's count by one, removes the id at 0, and removes the whole category
			// when this was its only id. A category not yet in the cart gets a new map with count
			// "1".
			if(selectMap1.containsKey(name)){          //第一部分
				for(String tit : selectMap1.keySet()){
					boolean tised = tit.equals(name);
					if(tised){
						Map<String, String> sMap=selectMap1.get(tit);
						for(String id : sMap.keySet()){
							boolean eds = id.equals(contentsId);
							if(eds){
								String numb = sMap.get(id);
								int num=Integer.parseInt(numb);
								if(isAdd){
									num=num+1;
									sMap.put(id, num+"");
									break;
								}else {
									num=num-1;
									sMap.put(id, num+"");
									if(sMap.size()==1&&num==0){
										selectMap1.remove(name);
										break;
									}else {
										if(num==0){
											sMap.remove(id);
											break;
										}
									}	
								}
							}
						}
						break;
					}
				}
			}else{
				Map<String, String> sMaps=new HashMap<>();
				sMaps.put(contentsId, "1");
				selectMap1.put(name, sMaps);
			}
			
			productAdapter.notifyDataSetChanged();
				
			// Runs only for attribute units. The group whose names joined by "/" equal natureNam
			// is matched, e.g. [Spicy, Large] gives "Spicy/Large". Adding appends that same group
			// object again; removing drops it, or the whole product entry when it is the last
			// group.
			if(shopProductLableTypeMap!=null&&shopProductLableTypeMap.size()>0&&natureNam!=null){
				for(String id: shopProductLableTypeMap.keySet()){
					String goodsId=null;
					goodsId=id;
					boolean iseqrs = contentsId.equals(goodsId);
					if(iseqrs){
						
						List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
						for(int i=0;i<list.size();i++){
							List<GoodsSelectAttribute> a = list.get(i);
							String nam=null;
							String splrIds=null;
							double price=0;
							for(int j=0;j<a.size();j++)
							{
								GoodsSelectAttribute b = a.get(j);
								if(splrIds==null){
									splrIds=b.id;
								}else {
									splrIds+=","+b.id;
								}
								if(nam==null){
									nam=b.name;
								}else {
									nam=nam+"/"+b.name;
								}
								price+=Double.parseDouble(b.price);
								
							}
							
							if(natureNam.equals(nam)){
								if(list.size()==1){
									if(!isAdd){
										shopProductLableTypeMap.remove(id);
									}else{
										list.add(a);
									}
								}else{
									if(!isAdd){
										list.remove(i);
									}else{
										list.add(a);
									}
								}
								changeCartAndMoney(raName,isAdd,changMoney);
								return;
							}
						}
						// If the product has groups but none matches, or no product id matches,
						// the method returns without updating the badges.
						return;
					}
				}
				return;
			}
			changeCartAndMoney(raName,isAdd,changMoney);
		}

	       /**
	        * Applies one unit of change to the matching category badge and cartNum, removes the
	        * category from selectMap1 when its badge reaches 0, then refreshes the labels and the
	        * offer hint. allPrice is used as already adjusted; selectMap is not rebuilt here.
	        */
	       public void  changeCartAndMoney(String titl, Boolean isAd, double money){

		      for(int i=0;i<goodsTitleList.size();i++){
		           	GoodsTitle tit=goodsTitleList.get(i);
		           	String tileName=tit.name;
		           	if(tileName.equals(titl)){
		           		int a =tit.needNumber;
		           		if(isAd){
		           			tit.needNumber=a+1;
		           			cartNum++;
		           			
		           		}else {
		           	        tit.needNumber=a-1;
		           	        if(tit.needNumber==0){
		           	        	selectMap1.remove(titl);
		           	        }
		           			cartNum--;
		           		}
		           		break;
		        }
		      }
		           	
               tv_title_all_num.setText(cartNum+"");
               goodsTitleAdapter.notifyDataSetChanged();
		activityMoth(allPrice);

           }
	}

	/**
	 * Tapping a category scrolls the product list to its header.
	 */
	class GoodsOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			switch (arg0.getId()) {
			case R.id.lv_goods_title:
				// Highlights the tapped title and clears the pinned OnClickCheck flags.
				String name = goodsTitleList.get(arg2).name;
				int stand=0;

				startChangeTitleBroadcastReceiver = true;
				for (int i = 0; i < goodsTitleList.size(); i++) {
					String goodTitle = goodsTitleList.get(i).name;
					if (name.equals(goodTitle)) {
						goodsTitleList.get(i).check = true;
						stand=i;
					} else {
						goodsTitleList.get(i).check = false;
					}
					goodsTitleList.get(i).OnClickCheck=false;
				}
				goodsTitleAdapter.notifyDataSetChanged();

				
				int position=0;
				
				int all=productData.size();
				// The first row with the category's name is taken; that is the header unless an
				// earlier product row has the same name.
				for (int i = 0; i < productData.size(); i++) {
					String productName = productData.get(i).productName;
					if (name.equals(productName)) {
						position = i;
						break;
					}
				}
				// Near the end the header cannot reach the top, so the list jumps to all-4, scroll
				// highlighting is paused, and OnClickCheck pins the tapped title. Example: 30 rows
				// with the header at 27 gives 30-27=3, so the position becomes 26.
				if(all- position<=5){
					startChangeTitleBroadcastReceiver = false;
					position=all-4;
					goodsTitleList.get(stand).OnClickCheck=true;
					goodsTitleAdapter.notifyDataSetChanged();
				}

				
				String s=position+"";
                lv_goods_content.setSelection(position);
				
				break;

			default:
				break;
			}
		}

	}
	/**
	 * Encoded cart text, filled by selectMapToString and read right after it.
	 */
	StringBuilder storeContentSb;
	private StringBuilder storeNatureSb;
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		
		case R.id.rl_back:
	// Same save sequence as the back key in onKeyDown.
	DataSupport.deleteAll(SelectDate.class);
	SelectDate selectDate = new SelectDate();
	selectDate.setTitle(shopId);
	//存储selectMap1
	
	selectMapToString(selectMap1,shopProductLableTypeMap);
	selectDate.setContent(storeContentSb.toString());
	selectDate.setNatureName(storeNatureSb.toString());
	selectDate.saveThrows();
	finish();
	break;
		case R.id.tv_goto_place:
			// Checkout needs at least one category in the cart.
			if(selectMap1==null||selectMap1.size()<=0){
				ToastUtil.show("请选择产品");
				return;
			}
			
			
			//判断必选菜品是否已经选好
			Map<String, String> mp=selectMap1.get("必选菜");
			   // Runs only when the first required candidate has required set; then every
			   // needContents id must appear under the fixed required-category key of selectMap1.
			   if(needContents!=null&&needContents.size()>0&&needContents.get(0).required){
				   for(int i=0;i<needContents.size();i++){
					   String idString=needContents.get(i).id;
					   if(mp==null){
						   Toast.makeText(MenuActivity.this, "您还有必选菜品未选择，请选好后下单", Toast.LENGTH_SHORT).show();
						   return;
					   }
					   boolean con = mp.containsKey(idString);
					   if(!con){
						   Toast.makeText(MenuActivity.this, "您还有必选菜品未选择，请选好后下单", Toast.LENGTH_SHORT).show();
						   return;
					   }
				   }
			   }

			   //未选中的推荐商品放入reContents
			   reContents = new ArrayList<>();
			   // Recommended products whose id is not in any selected category map; i-- keeps the
			   // index right after a removal shifts the list.
			   reContents.clear();
			   reContents.addAll(recommedContents);
			   
			   for(String selectTitle:selectMap1.keySet()){
				  Map<String, String>  selectMp = selectMap1.get(selectTitle);
			  
				   for(int i=0;i<reContents.size();i++){
					   boolean aaSelect = selectMp.containsKey(reContents.get(i).id);
					   if(aaSelect){
						   reContents.remove(i);
						   i--;
					   }
			   }
			   
			   
			   }
			
			
			// With no user token, the prepared intent is parked in AppContext.intent and the
			// login screen opens instead. selectMap is sent as last computed and not rebuilt in
			// this branch.
			if (TextUtils.isEmpty(AppContext.instance.getUserInfo().token)) {
				Intent intent = new Intent(MenuActivity.this, ConfirmPayNewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectMap", (Serializable) selectMap);
				
		        bundle.putSerializable("selectMap1", (Serializable) selectMap1);
		        bundle.putSerializable("recommedContents",reContents);
			
				
				intent.putExtra("shopName", shopName);
				intent.putExtra("shopId", shopId);
				bundle.putSerializable("preActivity",preActivity);
				bundle.putSerializable("shopProductLableTypeMap",(Serializable)shopProductLableTypeMap);
				intent.putExtra("youString",youString);
				bundle.putSerializable("map", (Serializable) map);
				intent.putExtras(bundle);
				AppContext.intent=intent;
				this.intent = new Intent(MenuActivity.this, LoginActivity.class);
				startActivity(this.intent);
			} else {
				// In this branch the unqualified intent is the field just assigned, so every extra
				// goes onto the same Intent that is started.
				this.intent = new Intent(MenuActivity.this,ConfirmPayNewActivity.class);
				Bundle bundle = new Bundle();
				// Rebuilt here so checkout receives the split per-attribute entries for the
				// current cart.
				selectMap = getSelectMap();
				bundle.putSerializable("selectMap", (Serializable) selectMap);
		        bundle.putSerializable("selectMap1", (Serializable) selectMap1);
		        bundle.putSerializable("recommedContents",reContents);
				bundle.putSerializable("map", (Serializable) map);
				intent.putExtra("shopName", shopName);
				intent.putExtra("shopId", shopId);
				bundle.putSerializable("preActivity",preActivity);
				bundle.putSerializable("shopProductLableTypeMap",(Serializable)shopProductLableTypeMap);
				this.intent.putExtras(bundle);	
				this.intent.putExtra("youString",youString);
				startActivity(intent);
				overridePendingTransition(R.anim.push_bottom_in, 0);

			}
			
			break;
			
		case R.id.rl_search_menu :
			// Search gets the rows and both cart maps; its result comes back as a SelectGoods
			// event.
			Intent intent=new Intent(MenuActivity.this,SearchGoodsActivity.class);
			intent.putExtra("date1",(Serializable)(productData));
			intent.putExtra("date2",(Serializable)(productData));
			intent.putExtra("selectMap1",(Serializable)(selectMap1));
			intent.putExtra("shopProductLableTypeMap",(Serializable)(shopProductLableTypeMap));
			startActivity(intent);
			break;
			
			
		default:
			break;
		}

	}

	private ArrayList<GoodsContent> reContents;

	/*
	 * 
	 * 封装selectMap信息
	 */
	private Map<String, GoodsContent> getSelectMap() {
		// Builds the checkout view of the cart. First a copy of each selected product is made with
		// its count, merging counts when the same id is chosen in several categories (2 in Soup
		// and 1 in Specials gives num 3).
		Map<String, GoodsContent> select = new HashMap<>();
		
		   for(String title:selectMap1.keySet()){
		     Map<String, String> mapSelect = selectMap1.get(title);
		      for(String id :mapSelect.keySet()){
		          String num=mapSelect.get(id);
		          int numb=Integer.parseInt(num);
		          GoodsContent goodsContent = getContent(id,numb);
		          if(goodsContent==null){
		              continue;
		          }
                    if(select.containsKey(id)){
                           for(String goodsId : select.keySet()){
                        	   boolean eds = id.equals(goodsId);
                        	   if(eds){
                                   int a=select.get(goodsId).num;
                                   select.get(goodsId).num=a+numb;
                        	   }
                           }
                    }else{
                  	  select.put(id, goodsContent);
                    }
                      
                 }
		     }
			
			// Each attribute group then takes one unit off the base entry into a new entry
			// "id/count" with num 1, the joined names, and the attribute prices added. Example: p7
			// num 3 with [Spicy 2] and [Mild 0] makes "p7/3" at price+2 and "p7/2" at price+0,
			// leaving p7 num 1.
			for(String id: shopProductLableTypeMap.keySet()){
				List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
				for(int i=0;i<list.size();i++){
					List<GoodsSelectAttribute> a = list.get(i);
					String name = null;
					String splrIds = null;
					double price =0;
					for (int j = 0; j < a.size(); j++) {

						GoodsSelectAttribute b = a.get(j);
						if (splrIds == null)
						{
							splrIds = b.id;
						} else {
							splrIds += "," + b.id;
						}
						if (name == null) {
							name = b.name;
						} else {
							name = name + "/" + b.name;
						}
						price+=Double.parseDouble(b.price);

					}
					// Groups for a product not in the cart are ignored.
					if(select.containsKey(id)){
						int numb = select.get(id).num;//当前产品的所有的号

						GoodsContent goodsContent = new GoodsContent();

						goodsContent.name=select.get(id).name;
						goodsContent.imgUrl=select.get(id).imgUrl;
						goodsContent.price=select.get(id).price;
						goodsContent.unit=select.get(id).unit;
						goodsContent.recommend=select.get(id).recommend;
						goodsContent.salesStatistics=select.get(id).salesStatistics;
						goodsContent.hasNumber =select.get(id).hasNumber;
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
                                                goodsContent.splrIds=splrIds;
						goodsContent.price+=price;
						// When groups outnumber the count, the base entry reaches 0 or less and
						// the filter below drops it.
						select.get(id).num=numb-1;
						String newId = id+"/"+numb;//数量加id
						goodsContent.id=newId;
						select.put(newId, goodsContent);
					}
				}

			
			}

			// Only entries with a positive count are kept.
			Map<String, GoodsContent> select1 = new HashMap<>();//对象处理，去掉那些数量为0的商品
			GoodsContent good;
			for(String ie : select.keySet()) {
		      good = select.get(ie);
			  int numbler =  good.num;
			   if(numbler>0){
				select1.put(ie, good);
			   }
		    }
			
			Map<String, GoodsContent> select2 = new HashMap<>();

			/*
			 * select2的重新参照添加，
			 */

			String nnname;
			// Entries with attributes are always kept. A plain entry is kept only when type ends
			// as 2, and type stays 2 once any same-named entry without attributes is met while
			// iterating select1.
			for(String  ni: select1.keySet()){
				good = select1.get(ni);
				String nan = good.name;
				String natureName=good.natureName;
				int type=1;
				    if(natureName!=null){
						select2.put(ni, good);
					}else{
						// A plain entry also meets itself in this loop, and its own natureName is
						// null, so type becomes 2 for it.
						for(String  mi: select1.keySet()){
							GoodsContent goods = select1.get(mi);
							String nam = goods.name;
							boolean namequal = nan.equals(nam);
							if(namequal){
								nnname=goods.natureName;
								if(nnname==null){
									type=2;

								}else if(type!=2){
									type=3;
								}
							}
						}
						if(type==2){
							select2.put(ni, good);
						}
					}
			}
		return select2;
	}



	/**
	 * Returns a new copy of the first product with this id across all categories, with num set to
	 * nums, or null if the id is absent. The copy lets getSelectMap change num and price without
	 * touching menu data.
	 */
	public GoodsContent getContent(String id,int nums) {
		GoodsContent goodsContent;
		GoodsContent goods;
		for(GoodsTitle goodsTitle:map.keySet()){

			for(int i=0;i<map.get(goodsTitle).size();i++){
				goodsContent=map.get(goodsTitle).get(i);
				if(goodsContent.id.equals(id)){
					goods = new GoodsContent();
					goods.id=goodsContent.id;
					goods.name=goodsContent.name;
					goods.imgUrl=goodsContent.imgUrl;
					goods.price=goodsContent.price;
					goods.unit=goodsContent.unit;
					goods.recommend=goodsContent.recommend;
					goods.salesStatistics=goodsContent.salesStatistics;
					goods.hasNumber=goodsContent.hasNumber;
					goods.hasNumber=goodsContent.hasNumber;
					goods.shopProductLableType=goodsContent.shopProductLableType;
					goods.required=goodsContent.required;
					goods.require=goodsContent.require;
					goods.specialty=goodsContent.specialty;
					goods.campaign=goodsContent.campaign;
					goods.repeat=goodsContent.repeat;
					goods.description=goodsContent.description;
					goods.parentName=goodsContent.parentName;
					goods.natureName=goodsContent.natureName;
					goods.naturePrice=goodsContent.naturePrice;
                    goods.splrIds=goodsContent.splrIds;
					goods.price=goodsContent.price;
					goods.num=nums;
					return goods;	
				}
			}


		}
		return null;
	}
	/**
	 * Cart total: recomputed in ChangeTitleAndProduct, adjusted one unit at a time by the
	 * broadcast receiver, and reset in onDestroy.
	 */
	public double allPrice=0;

	/*
	 * 求非活动产品的总钱数
	 */
	private double getNoActivityMoney(){
		// Sums price times count over selectMap entries whose campaign flag is false; activityMoth
		// subtracts this from allPrice.
		double campaignMoney=0;
		for (String	id:selectMap.keySet()) {
			Boolean campaign = selectMap.get(id).campaign;
			int num=selectMap.get(id).num;
			if(!campaign){
				campaignMoney += selectMap.get(id).price * num;
			}
		}
		return campaignMoney;
	}


	/*
	 * 改变购物车和文件夹产品
	 */
	public void ChangeTitleAndProduct(){
		// Recomputes title badges, cart count, flattened cart and total from selectMap1. Titles
		// missing from selectMap1 get a needNumber of 0.
		int cartN=0;
		// Example: Soup {p7: "2", p9: "1"} gives Soup a badge of 3 and adds 3 to cartN.
		for(int i=0;i<goodsTitleList.size();i++){
			int needN=0;
			GoodsTitle title =goodsTitleList.get(i);
			String titleName=title.name;
			if(selectMap1.containsKey(titleName)){
				Map<String, String> mapSelect=selectMap1.get(titleName);
				for(String s:mapSelect.values()){
					int goodsNum=Integer.parseInt(s);
					needN+=goodsNum;
				}
				cartN+=needN;
			}
			title.needNumber=needN;
		}
		// The checkout button's background shows whether the cart is empty.
		if(cartN==0){
			v_goto_place.setBackgroundResource(R.drawable.no_product_bg);
		}else{
			v_goto_place.setBackgroundResource(R.drawable.have_product);
		}
		cartNum=cartN;
		tv_title_all_num.setText(cartNum+"");
		for(int i=0;i<goodsTitleList.size();i++){
			GoodsTitle tit=goodsTitleList.get(i);
			String tileName=tit.name;
			// Drops the category of the last click from the cart once its count has fallen to 0.
			if(tileName.equals(titless)){
				int needNumber=tit.needNumber;
				if(tit.needNumber==0){
					selectMap1.remove(titless);
				}
			}
			
		}
		                goodsTitleAdapter.notifyDataSetChanged();
                
		
		// selectMap must be rebuilt before the total, because changeAllPrice and activityMoth read
		// it.
		selectMap = getSelectMap();
        allPrice = changeAllPrice(selectMap);


		tv_all_price.setText("¥" + CommonUtils.convertDoubleTwoDecimal(allPrice));
		activityMoth(allPrice);                                             // 优惠信息提醒
		
	}

	private Preferential.ActivityAndReward preActivity;
    private String youString;
    protected boolean isPreferentialRequestFailed;
    
    /**
     * Works out the offer hint stored in youString, which checkout receives. activityMoney is
     * allPrice minus the non-campaign total, i.e. the part from campaign items. The first loop
     * collects one candidate discount per offer into hdList, sorted ascending; the second finds
     * mMoney, the best discount the current cart reaches. The hint then names the next offer that
     * is still out of reach and how much more is needed.
     */
    private void activityMoth(double allPrice) {
        double noActivityMoney = getNoActivityMoney();
        double activityMoney=allPrice- noActivityMoney;
        if(activitys!=null){
//              specialOfferTypeText 满折 立折 立减 满减  满送菜
            ArrayList<Hd> hdList=new ArrayList<Hd>();
            // Candidates use allPrice. The rate types give allPrice*(1-postconditionAmount/10),
            // e.g. 50 with amount 8 gives 10; the fixed-reduction type is added with no threshold
            // check.
            for(int i=0;i<activitys.size();i++){
                Preferential.ActivityAndReward activityAndReward=activitys.get(i);
                String specialOfferTypeText = activityAndReward.specialOfferTypeText;
                String preconditionType =activityAndReward.preconditionType;
                double preconditionAmount = activityAndReward.preconditionAmount;
                String postconditionType = activityAndReward.postconditionType;
                double postconditionAmount =activityAndReward.postconditionAmount;
                int repeatCount =activityAndReward.repeatCount;


                boolean manzhe ="满折".equals(specialOfferTypeText);
                        boolean lizhe="立折".equals(specialOfferTypeText);
                        if(manzhe||lizhe){
                                if(activityMoney>=preconditionAmount){
                                        Hd hd1 = new Hd();
                                        double x=allPrice*(1-postconditionAmount/10);
                                        hd1.setHdye(x);
                                        hd1.setHdIndex(i);
                                        hdList.add(hd1);
                                }
                        }

                        boolean lijian= "立减".equals(specialOfferTypeText);
                        if(lijian){
                                        Hd hd2 = new Hd();
                                        hd2.setHdye(postconditionAmount);
                                        hd2.setHdIndex(i);
                                        hdList.add(hd2);
                        }

                        boolean manjian="满减".equals(specialOfferTypeText);
                        if(manjian){
                                if(activityMoney>=preconditionAmount){                 //小于金钱，满减钱为0
                                        Hd hd3 = new Hd();
                                                if(repeatCount==-1){
                                                        double  x;
                                                        // Whole multiples of the threshold, capped by
                                                        // repeatCount unless it is -1. Example: threshold
                                                        // 30, amount 5, total 95 gives n=3 and 15; with
                                                        // repeatCount 2 it gives 10.
                                                        int n=(int) (allPrice/preconditionAmount);
                                                        x=n*postconditionAmount;
                                                        hd3.setHdye(x);
                                                }else {
                                                        double x;
                                                        int n=(int) (allPrice/preconditionAmount);
                                                        if(n>repeatCount){
                                                                x=repeatCount*postconditionAmount;
                                                        }else {
                                                                x=n*postconditionAmount;
                                                        }

                                                        hd3.setHdye(x);
                                                }
                                        hd3.setHdIndex(i);
                                        hdList.add(hd3);
                                }
                        }

                        boolean  mansong="满送菜".equals(specialOfferTypeText);
                        if(mansong){
                                if(activityMoney>=preconditionAmount){
                                        Hd hd3 = new Hd();
                                        List<SpecialOfferProductRelation> a =activityAndReward.specialOfferProductRelations;
                                        // The gift offer's value is the discount price of its
                                        // first related product; an empty relation list throws
                                        // here.
                                        SpecialOfferProductRelation b = a.get(0);
                                        SpecialOfferProduct c = b.specialOfferProduct;
                                        double x=c.discountPrice;
                                        hd3.setHdye(x);
                                        hd3.setHdIndex(i);
                                        hdList.add(hd3);
                                }
                        }
                        
            }
               Comparator<Hd> comparator = new Comparator<Hd>(){
                	@Override
                	public int compare(Hd stu1, Hd stu2){
                			return (stu1.getHdye()>stu2.getHdye())?1:((stu1.getHdye()==stu2.getHdye())?0:-1);
                	 }
                };
                // Ascending by amount, so the last element is the largest candidate.
                Collections.sort(hdList, comparator);

                double mMoney=0;
                // Same formulas as above, but based on activityMoney, and the fixed reduction now
                // needs its threshold; mMoney keeps the largest value reached.
                for(int i=0;i<activitys.size();i++){
                        Preferential.ActivityAndReward activityAndReward=activitys.get(i);
                        String specialOfferTypeText = activityAndReward.specialOfferTypeText;
                        String preconditionType =activityAndReward.preconditionType;
                        double preconditionAmount = activityAndReward.preconditionAmount;
                        String postconditionType = activityAndReward.postconditionType;
                        double postconditionAmount =activityAndReward.postconditionAmount;
                        int repeatCount =activityAndReward.repeatCount;
// 满折    立折
                    boolean manzhe="满折".equals(specialOfferTypeText);
                    boolean lizhe="立折".equals(specialOfferTypeText);
                    if(manzhe||lizhe){
                        if(activityMoney>=preconditionAmount){
                             double x = activityMoney*(1-postconditionAmount/10);
                             if(mMoney<x){
                                 mMoney =x;
                            }
                    }
                }

                /*
                 * 立减
                 */
                    boolean lijian=  "立减".equals( specialOfferTypeText);
                    if(lijian){
                    if(activityMoney>=preconditionAmount){
                        if(mMoney<postconditionAmount)
                                mMoney = postconditionAmount;
                    }
                }

                /*
                 * 满送
                 */
                boolean  mansong="满送菜".equals(specialOfferTypeText);
                if(mansong){
                    if(activityMoney>=preconditionAmount){
                        List<SpecialOfferProductRelation> a =activityAndReward.specialOfferProductRelations;
                        SpecialOfferProductRelation b = a.get(0);
                        SpecialOfferProduct c = b.specialOfferProduct;
                        double x=c.discountPrice;
                        if(mMoney<x){
                            mMoney=x;
                        }

                    }
                }
                /*
                 * 满减
                 */
                boolean manjian="满减".equals(specialOfferTypeText);
                if(manjian){
                    if(activityMoney>=preconditionAmount){

                             double  x;
                             int n=(int) (activityMoney/preconditionAmount);
                    		 if(repeatCount==-1){
                                 x=n*postconditionAmount;
                    		 }else {
                                  if(n>repeatCount){
                                     x=repeatCount*postconditionAmount;
                                 }else {
                                     x=n*postconditionAmount;
                                 }
                             }
                             if(mMoney<x){   
                             mMoney=x;
                             }
                             } 
                          }

            }
            // ok_yu stays hidden in every branch; only its text and youString change.
            ok_yu.setVisibility(View.GONE);
            for(int i=0;i<hdList.size();i++){
                    if(allPrice==0){
                            ok_yu.setVisibility(View.GONE);
                            youString=null;
                            return;
                    }
                // If the reached discount covers the largest candidate, there is nothing left to
                // suggest.
                if(mMoney>=hdList.get(hdList.size()-1).hdye){
                    ok_yu.setVisibility(View.GONE);
                    ok_yu.setText("匹配到的活动："+activitys.get(hdList.get(hdList.size()-1).getHdIndex()).name);
                        youString=null;
                    return;
                }
                if(mMoney<hdList.get(i).hdye&&i==0){
                    String hd_tip1 = activitys.get(hdList.get(i).getHdIndex()).name;
                    if(activitys.get(hdList.get(i).getHdIndex()).preconditionAmount>activityMoney){
                        double need1 = activitys.get(hdList.get(i).getHdIndex()).preconditionAmount-activityMoney;
                            // The ".##" pattern has no leading zero, so 0.5 prints as ".5" and
                            // 3.456 as "3.46".
                            DecimalFormat df = new DecimalFormat(".##");
                            String st =df.format(need1);
                        ok_yu.setVisibility(View.GONE);
                        youString="优惠提醒："+hd_tip1+","+"还需要"+st+"元";
                        return;
                    }   else
                        youString=null;
                }
                // For the largest candidate, a negative shortfall means its threshold is already
                // met, so no hint is given.
                if(mMoney<hdList.get(i).hdye&&i==hdList.size()-1&&hdList.size()>1){
                    String hd_tip2 = activitys.get(hdList.get(i).getHdIndex()).name;
                    double need2 = activitys.get(hdList.get(i).getHdIndex()).preconditionAmount-activityMoney;
                    if(need2<0){
                        youString=null;
                        ok_yu.setVisibility(View.GONE);
                            ok_yu.setText("匹配到的活动："+activitys.get(hdList.get(i).getHdIndex()).name);
                        return;
                    }
                    DecimalFormat df = new DecimalFormat(".##");
                    String st =df.format(need2);
                    youString="优惠提醒："+hd_tip2+","+"还需要"+st+"元";
                    ok_yu.setVisibility(View.GONE);
                        ok_yu.setText("匹配到的活动："+activitys.get(hdList.get(i-1).getHdIndex()).name);
                    return;
                }
                if(mMoney<hdList.get(i).hdye&&i>0&&i<hdList.size()-1){
                    String hd_tip3 = activitys.get(hdList.get(i).getHdIndex()).name;
                    double need3 = activitys.get(hdList.get(i).getHdIndex()).preconditionAmount-activityMoney;
                    if(need3>0){
                        DecimalFormat df = new DecimalFormat(".##");
                        String st =df.format(need3);
                        youString="优惠提醒："+hd_tip3+","+"还需要"+st+"元";
                        ok_yu.setVisibility(View.GONE);
                        ok_yu.setText("匹配到的活动："+activitys.get(hdList.get(i-1).getHdIndex()).name);
                        return;
                    }   else
                        youString=null;
                }
            }
        }
      }

	/**
	 * Returns the menu's own object for the first matching id (not a copy), or null.
	 */
	public GoodsContent getContent( String id) {
		GoodsContent goodsContent;
		for (GoodsTitle goodsTitle: map.keySet()) {
			for(int i=0;i<map.get(goodsTitle).size();i++){
				goodsContent=map.get(goodsTitle).get(i);
				if(goodsContent.id.equals(id)){
					return goodsContent;
				}
			}


		}
		return null;
	}




	/**
	 * Sums price times num and rounds to two decimals. Example: p7 at 12.5 times 2 plus "p7/3" at
	 * 14.5 times 1 gives 39.5. The parameter shadows the field selectMap.
	 */
	public double changeAllPrice(Map<String, GoodsContent> selectMap){
		double allPrice=0;
		String id;
		GoodsContent goods;
		for(Iterator it = selectMap.keySet().iterator();it.hasNext();){
			id = (String)it.next();
			goods=selectMap.get(id);
			int goodsNum=selectMap.get(id).num;
			allPrice=allPrice+goods.price*goodsNum;
		}

		allPrice = CommonUtils.convertDoubleTwoDecimal(allPrice);
		return allPrice;
	}

	/**
	 * Opens a detail dialog for a tapped product row; taps on headers (type 1) are ignored.
	 */
	class ContentItemListener implements AdapterView.OnItemClickListener {


		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			ShopProducts shopProducts = productData.get(arg2);
			// Positions come straight from the list, which is backed by productData, so they index
			// it directly.
			if(shopProducts.type!=0){return;}
			LayoutInflater inflater = LayoutInflater.from(mContext);
			PayDialog builder = new PayDialog(mContext, R.style.dialog);
			View view = inflater.inflate(R.layout.show_product, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_goods_img);
			TextView tv_name=(TextView) view.findViewById(R.id.tv_name);
			TextView tv_price=(TextView) view.findViewById(R.id.tv_price);
			TextView tv_detail=(TextView)view.findViewById(R.id.tv_detail);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
			String description = shopProducts.description;
			
			// The description box is hidden when the text is null or only whitespace.
			if(description==null||description.trim().length()==0){
				rl.setVisibility(View.GONE);
			}else {
				rl.setVisibility(View.VISIBLE);
				tv_detail.setText(shopProducts.description);
			}
			
			tv_price.setText("¥"+shopProducts.discountPrice+"");
			tv_name.setText(shopProducts.productName);
			ImageLoader.getInstance().displayImage(
					shopProducts.productImage, imageView,
					ImageLoaderUtil.getOptions(), new AnimateDownloadImageDisplayListener());
			builder.setContentView(view);
			builder.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// rl_layout is visible only while the activity is paused.
		rl_layout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		rl_layout.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the total so that a value from this instance does not carry over.
		allPrice=0;
		EventBus.getDefault().unregister(MenuActivity.this);
		BroadcastUtils.unRegister(this, changeTitleBroadcastReceiver);
		BroadcastUtils.unRegister(this, changeContentNumberBroadcastReceiver);
		// Clears the static reference only if it still points here, so a newer instance keeps its
		// own.
		if (instance == this) {
			instance = null;
		}
	}
}
