/*
 * Shows one shop's products as a category list beside a sectioned product list, and keeps a
 * shopping cart for that shop. onCreate reads the shop and promotion extras, registers for search
 * results and two local broadcasts, then posts the shop id. The reply is grouped per category into
 * map, flattened into productData section and item rows, and merged with any cart saved for the
 * same shop. The cart lives in selectMap1 (category name to product id to count text) and
 * shopProductLableTypeMap (product id to attribute choices). ChangeTitleAndProduct rederives
 * badges, selectMap, allPrice and the promotion tip from them, while leaving the screen writes the
 * cart to the database.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.calmeria.appname.adapter.GoodsTitleAdapter;
import com.calmeria.appname.adapter.ProductAdapter;
import com.calmeria.appname.application.AppContext;
import com.calmeria.appname.domain.Goods;
import com.calmeria.appname.domain.GoodsContent;
import com.calmeria.appname.domain.GoodsItem;
import com.calmeria.appname.domain.GoodsJson;
import com.calmeria.appname.domain.GoodsSelectAttribute;
import com.calmeria.appname.domain.GoodsTitle;
import com.calmeria.appname.domain.Nature;
import com.calmeria.appname.domain.Preferential;
import com.calmeria.appname.domain.SelectDate;
import com.calmeria.appname.domain.ShopProducts;
import com.calmeria.appname.interfaces.ListViewButtonClickListenerInteface;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.PinnedSectionListView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class GoodsActivity extends Activity implements View.OnClickListener {

    /**
     * Reused for the login and checkout launches in onClick.
     */
    private Intent intent;
    private RelativeLayout rl_back;
    @ViewInject(R.id.tv_bar_title)
    private TextView tv_bar_title;
    @ViewInject(R.id.tv_title_all_num)
    private TextView tv_title_all_num;
    private ListView lv_goods_title;
    private PinnedSectionListView lv_goods_content;
    private GoodsTitleAdapter goodsTitleAdapter;
    private List<GoodsTitle> goodsTitleList;
    private List<GoodsContent> contentList;
    /**
     * Category to its unsuspended products, kept in server order because initData makes it a
     * LinkedHashMap; getContent looks products up here and checkout receives it whole.
     */
    private Map<GoodsTitle, List<GoodsContent>> map;
    private Map<String, List<Nature>> mapNature;
    private ProductAdapter goodsContentAdapter;
    private List<GoodsContent> goodsContentList;
    private String shopId;
    private String shopName;
    private List<ShopProducts> productData;

    @ViewInject(R.id.tv_goto_place)
    private TextView tv_goto_place;
    @ViewInject(R.id.ok_yu)
    private TextView ok_yu;
    @ViewInject(R.id.tv_preferential_tip)
    private TextView tv_preferential_tip;

    private ChangeTitleBroadcastReceiver changeTitleBroadcastReceiver;
    /**
     * Static reference to the latest instance, assigned in onCreate.
     */
    public static GoodsActivity instance = null;
    private boolean isActivity = false;
    private List<Preferential.ActivityAndReward> activityAndRewards = new ArrayList<Preferential.ActivityAndReward>();

    /**
     * Holds only promotions typed BEFORE_PAYMENT, appended by setActivityData.
     */
    private List<Preferential.ActivityAndReward> activitys = new ArrayList<Preferential.ActivityAndReward>();
    /**
     * Promotion chosen before this screen; activityMoth reads its precondition type, amount and
     * name on every cart change, so the preActivity extra has to be present.
     */
    private Preferential.ActivityAndReward preActivity;
    /**
     * Gates ChangeTitleBroadcastReceiver: a click on a category near the end of the list sets it
     * false so the clicked category stays highlighted, and a category click elsewhere or any touch
     * on the product list sets it true again.
     */
    private Boolean startChangeTitleBroadcastReceiver = true;
    /**
     * Product id to one attribute choice list per unit added with attributes; for example two
     * units of p7 ordered large and small give two inner lists, and getSelectMap turns each inner
     * list into a separate cart line.
     */
    private Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap = new HashMap<String, List<List<GoodsSelectAttribute>>>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        // Paired with unregister in onDestroy; delivers SelectGoods from the search screen to
        // onEventMainThread.
        EventBus.getDefault().register(this);
        shopId = getIntent().getStringExtra("shopId");
        shopName = getIntent().getStringExtra("shopName");
        isActivity = getIntent().getBooleanExtra("isActivity", false);
        preActivity = (Preferential.ActivityAndReward) getIntent().getSerializableExtra("preActivity");
        // Fills the @ViewInject fields; initData and initListener use tv_bar_title, tv_goto_place
        // and rl_search_menu, so injection has to come first.
        ViewUtils.inject(GoodsActivity.this);
        instance = this;
        // Order matters: initData creates productAdapter, goodsTitleList and selectMap1, which
        // initListener and later callbacks use.
        initView();
        initData();
        initListener();
        // Starts the asynchronous product request; the lists stay empty until its callback fills
        // them.
        getNetData();
    }

    /** 用这个接受搜索页面传过的数据
     * @param event
     */
    public void onEventMainThread(SelectGoods event) {
        // Replaces both cart maps with the ones from the search page and copies their counts into
        // productData rows. Rows of products absent from the new selection get num 0.
        Map<String, Map<String, String>> selectMapSeach = event.getSelectMap1();
        Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMapSeach = event
                .getShopProductLableTypeMap();
        // The fields are replaced by the event's maps, so later cart edits go into those map
        // objects.
        selectMap1.clear();
        selectMap1 = selectMapSeach;
        shopProductLableTypeMap.clear();
        shopProductLableTypeMap = shopProductLableTypeMapSeach;
        // Resets every row first so products dropped from the cart on the search page show zero.
        for (int i = 0; i < productData.size(); i++) {
            productData.get(i).num = 0;
        }
        for (String title : selectMap1.keySet()) {
            for (int i = 0; i < productData.size(); i++) {
                int ty = productData.get(i).type;
                String titleName = productData.get(i).productName;
                // Matches the section row (type 1) whose productName is the category name; the
                // count lookup below starts at that row.
                boolean isSelect = ty == 1 & titleName.equals(title);
                if (isSelect) {
                    Map<String, String> sMap = selectMap1.get(title);
                    for (String goodsId : sMap.keySet())
                        for (int j = i; j < productData.size(); j++) {
                            String productId = productData.get(j).shopProductId;
                            if (goodsId.equals(productId)) {
                                // Counts are stored as decimal text; non-numeric text makes
                                // parseInt throw NumberFormatException.
                                int num = Integer.parseInt(sMap.get(goodsId));
                                productData.get(j).num = num;
                                break;
                            }
                        }
                }
            }
        }
        // ChangeTitleAndProduct then recomputes badges, selectMap and the total from the new maps.
        productAdapter.notifyDataSetChanged();
        ChangeTitleAndProduct();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        lv_goods_title = (ListView) findViewById(R.id.lv_goods_title);
        lv_goods_content = (PinnedSectionListView) findViewById(R.id.lv_goods_content);

        // Both receivers listen for local actions sent from elsewhere in the app and are
        // unregistered in onDestroy.
        changeTitleBroadcastReceiver = new ChangeTitleBroadcastReceiver();
        BroadcastUtils.registerBroadcast(GoodsActivity.this, "CHANGE_TITLE", changeTitleBroadcastReceiver);

        changeContentNumberBroadcastReceiver = new ChangeContentNumberBroadcastReceiver();
        BroadcastUtils.registerBroadcast(GoodsActivity.this, "CHANGE_CONTENT_NUMBER",
                changeContentNumberBroadcastReceiver);
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_search_menu.setOnClickListener(this);
        tv_goto_place.setOnClickListener(this);
        lv_goods_title.setOnItemClickListener(new GoodsOnItemClickListener());
        productAdapter.setOnclickListener(new ButtonClickListener());
        // Any touch on the product list hands the category highlight back to scrolling: it
        // re-enables title syncing and clears every OnClickCheck mark pinned by a near-end
        // category click.
        lv_goods_content.setOnTouchListener( new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                startChangeTitleBroadcastReceiver = true;
				for (int i = 0; i < goodsTitleList.size(); i++) {
                    goodsTitleList.get(i).OnClickCheck = false;
                }
                goodsTitleAdapter.notifyDataSetChanged();
				// Returning false leaves the touch to the list so it still scrolls.
				return false;
			}
		});
    }

    /**
     * Products of the first category, filled in the request callback; checkout treats them as
     * required when the first is flagged required, and the count receiver uses their number to
     * find where the first category ends in productData.
     */
    private List<GoodsContent> needContents;
    /**
     * Recommended products not yet in the cart, rebuilt on each checkout.
     */
    private List<GoodsContent> reContents;
    /**
     * Recommended products from every category, unique by id.
     */
    private List<GoodsContent> recommedContents;

    private void initData() {
        tv_bar_title.setText(shopName);
        map = new LinkedHashMap<GoodsTitle, List<GoodsContent>>();
        recommedContents = new ArrayList<GoodsContent>();
        contentList = new ArrayList<GoodsContent>();
        goodsTitleList = new ArrayList<GoodsTitle>();
        goodsTitleAdapter = new GoodsTitleAdapter(GoodsActivity.this, goodsTitleList);
        lv_goods_title.setAdapter(goodsTitleAdapter);
        needContents = new ArrayList<GoodsContent>();
        goodsContentList = new ArrayList<GoodsContent>();
        // Flattened section and item rows shown by productAdapter; the adapter is built over this
        // same list, so it is cleared and refilled in place rather than replaced.
        productData = new ArrayList<ShopProducts>();
        productAdapter = new ProductAdapter(GoodsActivity.this, productData);
        lv_goods_content.setAdapter(productAdapter);

        // Starts empty; getStoreDate restores a saved cart into it once products arrive.
        selectMap1 = new HashMap<String, Map<String, String>>();
    }

    /**
     * Copies a non-empty list into activityAndRewards and appends its BEFORE_PAYMENT entries to
     * activitys; a null or empty list changes nothing.
     */
    protected void setActivityData(List<Preferential.ActivityAndReward> datas) {
        if (datas == null || datas.size() <= 0) {
            ;
        } else {
            activityAndRewards.clear();
            activityAndRewards.addAll(datas);
            for (int i = 0; i < activityAndRewards.size(); i++) {
                if ("BEFORE_PAYMENT".equals(activityAndRewards.get(i).type)) {
                    activitys.add(activityAndRewards.get(i));
                }
            }
        }

    }



    protected boolean isPreferentialRequestFailed;
    /**
     * Parses a promotion reply: SUCCESS stores the list, INVALID_SESSION opens the login screen
     * and closes this one, BUSINESS_ERROR shows the server's message, EXCEPTION shows a
     * server-error toast, and any other code is ignored.
     */
    private RequestCallBack<String> preferentialRequestCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String message) {
            isPreferentialRequestFailed = true;
            Toast.makeText(GoodsActivity.this, "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            Gson gson = new Gson();
            Preferential preferential = gson.fromJson(responseInfo.result, Preferential.class);
            String code = preferential.code;
            if ("SUCCESS".equals(code)) {
                setActivityData(preferential.data);
            }

            else if ("INVALID_SESSION".equals(code)) {
                Intent intent = new Intent(GoodsActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            else if ("BUSINESS_ERROR".equals(code)) {
                Toast.makeText(GoodsActivity.this, preferential.msg, Toast.LENGTH_SHORT).show();
            } else if ("EXCEPTION".equals(code)) {
                Toast.makeText(GoodsActivity.this, "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Posts shopId to the product endpoint; the callback builds map, goodsTitleList and
     * productData, then restores the saved cart.
     */
    private void getNetData() {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("shopId", shopId);
        NetUtils.getInstance()
                .httpPost("http://shop.example/app-api//api/shop/shop-product-tag-page", parameters,
                new RequestCallBack<String>() {
            // Category name to its item rows, rebuilt by change().
            private HashMap<String, List<ShopProducts>> map1;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                GoodsJson goodsJson = gson.fromJson(responseInfo.result, GoodsJson.class);

                // A missing or empty data list shows the result panel with a no-data message
                // instead of the lists.
                if (goodsJson.data == null || goodsJson.data.size() <= 0) {
                    rl_progressBar.setVisibility(View.GONE);
                    rl_result.setVisibility(View.VISIBLE);
                    img_result.setVisibility(View.GONE);
                    tv_result.setText("非常抱歉，该店暂无数据");
                } else {
                    layout_loading.setVisibility(View.GONE);
                    for (int i = 0; i < goodsJson.data.size(); i++) {
                        GoodsTitle goodsTitle = new GoodsTitle();
                        Goods tempGoodsTitle = goodsJson.data.get(i);
                        goodsTitle.id = tempGoodsTitle.shopProductTagId;
                        goodsTitle.name = tempGoodsTitle.name;
                        // A fresh list per category, because map keeps a reference to each one.
                        contentList = new ArrayList<GoodsContent>();
                        // The l1 label lets the duplicate check below jump to the next product;
                        // the null test in the condition treats a category without products as
                        // empty.
                        l1: for (int j = 0; tempGoodsTitle.shopProducts != null
                                && j < tempGoodsTitle.shopProducts.size(); j++) {
                            GoodsItem tempGoodsContent = tempGoodsTitle.shopProducts.get(j);

                            GoodsContent goodsContent = new GoodsContent();
                            goodsContent.id = tempGoodsContent.shopProductId;
                            goodsContent.imgUrl = tempGoodsContent.productImage;
                            goodsContent.name = tempGoodsContent.productName;
                            // discountPrice arrives as text; parseDouble throws
                            // NumberFormatException on a non-numeric value and
                            // NullPointerException on null.
                            double tempPrice = Double.parseDouble(tempGoodsContent.discountPrice);
                            goodsContent.price = tempPrice;
                            goodsContent.unit = tempGoodsContent.productUnit;
                            goodsContent.parentName = goodsTitle.name;
                            goodsContent.oldPrice = tempGoodsContent.originalPrice;
                            goodsContent.salesStatistics = tempGoodsContent.salesStatistics;
                            goodsContent.shopProductLableType = tempGoodsContent.shopProductLableType;
                            goodsContent.specialty = tempGoodsContent.specialty;
                            goodsContent.campaign = tempGoodsContent.campaign;
                            goodsContent.required = tempGoodsContent.required;
                            goodsContent.recommend = tempGoodsContent.recommend;
                            goodsContent.description = tempGoodsContent.description;
                            // Products whose status is SUSPENSION are left out of contentList,
                            // needContents and recommedContents, so they never reach productData.
                            if (!tempGoodsContent.status.equals("SUSPENSION")) {
                                contentList.add(goodsContent);
                                // Only the first category's products become needContents.
                                if (i == 0) {
                                    needContents.add(goodsContent);
                                }
                                // The product is already in contentList before this check;
                                // continue l1 only keeps a recommended product from entering
                                // recommedContents twice when several categories carry the same
                                // id.
                                if (goodsContent.recommend.equals("RECOMMEND")) {
                                    // 数据去重
                                    if (recommedContents != null && recommedContents.size() > 0) {
                                        for (int x = 0; x < recommedContents.size(); x++) {
                                            if (recommedContents.get(x).id.equals(goodsContent.id)) {
                                                continue l1;
                                            }
                                        }
                                    }
                                    recommedContents.add(goodsContent);
                                }
                            }
                        }
                        map.put(goodsTitle, contentList);
                    }

                    // Titles follow the LinkedHashMap insertion order, which matches the order of
                    // sections in productData.
                    for (GoodsTitle goodsTitle : map.keySet()) {
                        goodsTitleList.add(goodsTitle);
                    }
                    goodsTitleAdapter.notifyDataSetChanged();
                    // 给右侧默认添加一个的数据
                    goodsContentList.clear();
                    // goodsTitleList.get(0) exists here because data was non-empty, so at least
                    // one title was added.
                    goodsContentList.addAll(map.get(goodsTitleList.get(0)));

                    // productData is filled before getStoreDate, which writes restored counts into
                    // its rows.
                    changeData = change(map, goodsTitleList);
                    productData.clear();
                    productData.addAll(changeData);
                    getStoreDate();
                    productAdapter.notifyDataSetChanged();
                }
            }

            // Restores the cart only when the last saved SelectDate row belongs to this shop,
            // parsing the strings written by selectMapToString back into selectMap1 and
            // shopProductLableTypeMap, then copying counts into productData rows.
            private void getStoreDate() {
                SelectDate lastNews = DataSupport.findLast(SelectDate.class);
                if (lastNews != null) {
                    String lastNewsId = lastNews.getTitle();
                    if (shopId.equals(lastNewsId)) {

                        String contentStore = lastNews.getContent();
                        String natureStore = lastNews.getNatureName();
                        // Content format is ///title//id/count//id/count; the leading separator
                        // makes element 0 empty, hence the loops start at 1. Example:
                        // ///Drinks//p7/2//p9/1 yields Drinks mapped to {p7: 2, p9: 1}. Titles and
                        // ids must not contain a slash, or the splits cut them apart.
                        String[] titleArray = contentStore.split("///");
                        for (int i = 1; i < titleArray.length; i++) {
                            Map<String, String> goodsMap = new HashMap<String, String>();
                            String goods = titleArray[i];
                            String[] goodsArray = goods.split("//");
                            for (int j = 1; j < goodsArray.length; j++) {
                                String[] goodArray = goodsArray[j].split("/");
                                goodsMap.put(goodArray[0], goodArray[1]);
                            }
                            selectMap1.put(goodsArray[0], goodsMap);
                        }
                        // Attribute format is ////productId followed, per choice list, by /// and
                        // id/name/price entries joined by //. Example: ////p7///a1/Large/2.0
                        // yields p7 mapped to one list holding attribute a1 named Large priced
                        // 2.0.
                        String[] natureIdArrray = natureStore.split("////");
                        for (int a = 1; a < natureIdArrray.length; a++) {
                            String[] naturesNameArray = natureIdArrray[a].split("///");
                            List<List<GoodsSelectAttribute>> lists = new ArrayList<List<GoodsSelectAttribute>>();
                            for (int b = 1; b < naturesNameArray.length; b++) {
                                String[] natureNameArray = naturesNameArray[b].split("//");
                                List<GoodsSelectAttribute> goodsSelectAttributeList = new ArrayList<GoodsSelectAttribute>();
                                for (int c = 0; c < natureNameArray.length; c++) {
                                    GoodsSelectAttribute goodsSelectAttribute = new GoodsSelectAttribute();
                                    String[] goodsSelectAttributeArray = natureNameArray[c].split("/");
                                    goodsSelectAttribute.id = goodsSelectAttributeArray[0];
                                    goodsSelectAttribute.name = goodsSelectAttributeArray[1];
                                    goodsSelectAttribute.price = goodsSelectAttributeArray[2];
                                    goodsSelectAttributeList.add(goodsSelectAttribute);
                                }
                                lists.add(goodsSelectAttributeList);
                            }
                            shopProductLableTypeMap.put(naturesNameArray[0], lists);
                        }
                        // Runs before the row counts below are written, which does not matter
                        // because it reads only selectMap1 and shopProductLableTypeMap.
                        if (selectMap1 != null) {
                            if (selectMap1.size() != 0) {
                                ChangeTitleAndProduct();
                            }
                        }
                        // Same copy of counts into productData rows as in onEventMainThread,
                        // searching forward from each category's section row.
                        for (String title : selectMap1.keySet()) {
                            for (int i = 0; i < productData.size(); i++) {
                                ShopProducts product = productData.get(i);
                                int ty = product.type;
                                boolean isSelect = ty == 1 && title.equals(product.productName);
                                if (isSelect) {
                                    Map<String, String> storeMp = selectMap1.get(title);
                                    for (String gdsId : storeMp.keySet()) {
                                        int num = Integer.parseInt(storeMp.get(gdsId));
                                        for (int j = i; j < productData.size(); j++) {
                                            boolean judge = gdsId.equals(productData.get(j).shopProductId);
                                            if (judge) {
                                                productData.get(j).num = num;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            /* 将数据封装 */
            private List<ShopProducts> change(Map<GoodsTitle, List<GoodsContent>> map,
                    List<GoodsTitle> goodsTitleList) {
                // Builds one section row (type 1) per title followed by its item rows (type 0).
                // Example: titles A with p1, p2 and B with p3 give [A, p1, p2, B, p3], so a
                // category's products sit between its section row and the next one.
                List<ShopProducts> data = new ArrayList<ShopProducts>();
                map1 = new HashMap<String, List<ShopProducts>>();

                for (int i = 0; i < goodsTitleList.size(); i++) {
                    ShopProducts shopProductsSection = new ShopProducts();
                    shopProductsSection.type = 1;
                    String selectName = goodsTitleList.get(i).name;
                    shopProductsSection.productName = selectName;
                    data.add(shopProductsSection);
                    List<ShopProducts> shopProductsTemp = new ArrayList<ShopProducts>();
                    List<GoodsContent> goods = map.get(goodsTitleList.get(i));
                    if (goods != null) {
                        for (int j = 0; j < goods.size(); j++) {
                            GoodsContent goodsContent = goods.get(j);
                            ShopProducts shopProductsItem = new ShopProducts();
                            shopProductsItem.type = 0;
                            shopProductsItem.shopProductId = goodsContent.id;
                            shopProductsItem.campaign = goodsContent.campaign;
                            shopProductsItem.productName = goodsContent.name;

                            shopProductsItem.parentName = goodsContent.parentName;
                            // oldPrice is text and is parsed here; a non-numeric value throws
                            // NumberFormatException.
                            shopProductsItem.originalPrice = Double.parseDouble(goodsContent.oldPrice);
                            shopProductsItem.discountPrice = goodsContent.price;
                            shopProductsItem.productUnit = goodsContent.unit;
                            shopProductsItem.productImage = goodsContent.imgUrl;
                            shopProductsItem.salesStatistics = goodsContent.salesStatistics;
                            shopProductsItem.shopProductLableType = goodsContent.shopProductLableType;
                            shopProductsItem.description = goodsContent.description;
                            data.add(shopProductsItem);
                            shopProductsTemp.add(shopProductsItem);
                        }
                        map1.put(shopProductsSection.productName, shopProductsTemp);
                    }
                }

                return data;
            }

            // Shows the result panel with a network-error message; the lists stay empty.
            @Override
            public void onFailure(HttpException error, String msg) {
                rl_progressBar.setVisibility(View.GONE);
                rl_result.setVisibility(View.VISIBLE);
                img_result.setVisibility(View.GONE);
                tv_result.setText("网络异常哦,请重试");
            }
        });

    }

    // 保存选购数据用的两个拼接串
    private StringBuilder storeContentSb;
    private StringBuilder storeNatureSb;

    /**
     * Serializes the cart into the two strings getStoreDate parses. Example: selectMap1 {Drinks:
     * {p7: 2}} becomes ///Drinks//p7/2, and p7 with one choice list [a1 Large 2.0, a2 Hot 0]
     * becomes ////p7///a1/Large/2.0//a2/Hot/0. Map iteration decides entry order, which the parser
     * does not depend on.
     */
    private void selectMapToString(Map<String, Map<String, String>> selectMap1,
            Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap) {

        storeContentSb = new StringBuilder();
        for (String title : selectMap1.keySet()) {
            storeContentSb.append("///" + title);
            for (String goodsId : selectMap1.get(title).keySet()) {
                storeContentSb.append("//" + goodsId + "/" + selectMap1.get(title).get(goodsId));
            }
        }
        storeNatureSb = new StringBuilder();
        for (String id : shopProductLableTypeMap.keySet()) {
            storeNatureSb.append("////" + id);
            List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
            for (int i = 0; i < list.size(); i++) {
                List<GoodsSelectAttribute> a = list.get(i);
                String name = null;
                // Each inner list starts with ///, and its first attribute is written without the
                // // that precedes the others.
                storeNatureSb.append("///");
                for (int j = 0; j < a.size(); j++) {
                    GoodsSelectAttribute b = a.get(j);
                    if (name == null) {
                        name = b.name;
                        storeNatureSb.append(b.id + "/" + b.name + "/" + b.price);
                    } else {
                        name = name + "/" + b.name;
                        storeNatureSb.append("//" + b.id + "/" + b.name + "/" + b.price);
                    }
                }
            }
        }
    }

    /**
     * Back saves the cart before finishing: deleteAll keeps at most one saved row, so only the
     * shop left last can be restored. Other keys do nothing here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DataSupport.deleteAll(SelectDate.class);
                SelectDate selectDate = new SelectDate();
                selectDate.setTitle(shopId);
                selectMapToString(selectMap1, shopProductLableTypeMap);
                selectDate.setContent(storeContentSb.toString());
                selectDate.setNatureName(storeNatureSb.toString());
                // saveThrows raises an exception instead of returning false when the row can't be
                // saved.
                selectDate.saveThrows();
                GoodsActivity.this.finish();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Same save-and-finish sequence as the back key in onKeyDown.
                DataSupport.deleteAll(SelectDate.class);
                SelectDate selectDate = new SelectDate();
                selectDate.setTitle(shopId);
                selectMapToString(selectMap1, shopProductLableTypeMap);
                selectDate.setContent(storeContentSb.toString());
                selectDate.setNatureName(storeNatureSb.toString());
                selectDate.saveThrows();
                GoodsActivity.this.finish();
                break;
            // Checkout needs a non-empty cart, a login token and, when the first category is
            // flagged required, each of its products chosen; every failed check shows a toast or
            // the login screen and returns.
            case R.id.tv_goto_place:
                // 跳转到下单结算的界面
                // 当购物车为空的时候就不能去下单结算页面
                if ((selectMap1 == null) || selectMap1.size() <= 0) {
                    ToastUtil.show("请选择产品");
                    return;
                }
                if (TextUtils.isEmpty(AppContext.instance.getUserInfo().token)) {
                    intent = new Intent(GoodsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // 判断是否选中必选项
                Map<String, String> mp = selectMap1.get("必选菜");
                // The required flag is read from the first product only; when set, each product of
                // the first category must be a key of mp, the selectMap1 entry under the fixed
                // category name above.
                if ((needContents != null) && (needContents.size() > 0)) {
                    if (needContents.get(0).required) {
                        for (int i = 0; i < needContents.size(); i++) {
                            String idString = needContents.get(i).id;
                            if (mp == null) {
                                Toast.makeText(GoodsActivity.this, "您还有必选菜品未选择，请选好后下单", Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            if (!mp.containsKey(idString)) {
                                Toast.makeText(GoodsActivity.this, "您还有必选菜品未选择，请选好后下单", Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                        }
                    }
                }

                // Keeps recommended products that no cart category contains; i-- rechecks the
                // index after remove shifts the next element into it.
                reContents = new ArrayList<GoodsContent>();
                reContents.clear();
                reContents.addAll(recommedContents);
                for (String selectTitle : selectMap1.keySet()) {
                    Map<String, String> selectMp = selectMap1.get(selectTitle);
                    for (int i = 0; i < reContents.size(); i++) {
                        if (selectMp.containsKey(reContents.get(i).id)) {
                            reContents.remove(i);
                            i--;
                        }
                    }
                }
                intent = new Intent(GoodsActivity.this, ActivityConfirmPayNewActivity.class);
                Bundle bundle = new Bundle();
                // Rebuilt here so the checkout screen gets the current cart lines.
                selectMap = getSelectMap();
                bundle.putSerializable("selectMap", (Serializable) selectMap);
                bundle.putSerializable("selectMap1", (Serializable) selectMap1);
                bundle.putSerializable("recommedContents", (Serializable) reContents);
                intent.putExtra("shopName", shopName);
                bundle.putSerializable("map", (Serializable) map);
                intent.putExtra("shopId", shopId);
                bundle.putSerializable("preActivity", preActivity);
                bundle.putSerializable("shopProductLableTypeMap", (Serializable) shopProductLableTypeMap);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in,0);
                break;
            // Search receives productData and both cart maps; its result comes back through
            // EventBus to onEventMainThread.
            case R.id.rl_search_menu:
                Intent intent2 = new Intent(GoodsActivity.this, SearchGoodsActivity.class);
                intent2.putExtra("date1", (Serializable) productData);
                intent2.putExtra("date2", (Serializable) productData);
                intent2.putExtra("selectMap1", (Serializable) selectMap1);
                intent2.putExtra("shopProductLableTypeMap", (Serializable) shopProductLableTypeMap);
                GoodsActivity.this.startActivity(intent2);
                break;
            default:
                break;
        }

    }

    /**
     * Cart lines keyed by product id, or by id/number for a unit with attributes; each value is a
     * copy whose num is its count. Rebuilt by getSelectMap and edited in place by the count
     * receiver.
     */
    public Map<String, GoodsContent> selectMap;

    /**
     * Builds cart lines in three steps: one copy per product with its summed count, one extra line
     * per attribute choice taken out of that count, and a filter that drops lines whose count fell
     * to zero.
     */
    private Map<String, GoodsContent> getSelectMap() {
        Map<String, GoodsContent> select = new HashMap<String, GoodsContent>();
        GoodsContent goodsContent;
        for (String title : selectMap1.keySet()) {
            Map<String, String> mapSelect = selectMap1.get(title);
            for (String id : mapSelect.keySet()) {
                String num = mapSelect.get(id);
                int numb = Integer.parseInt(num);
                // getContent(id, num) returns a fresh copy, so changing num below leaves the
                // objects in map untouched.
                goodsContent = getContent(id, numb);
                // The same id under two categories is merged by adding the counts; the loop ends
                // up updating select.get(id).
                if (select.containsKey(id)) {
                    for (String goodsId : select.keySet()) {
                        if (id.equals(goodsId)) {
                            int a = select.get(goodsId).num;
                            select.get(goodsId).num = a + numb;
                        }
                    }
                } else {
                    select.put(id, goodsContent);
                }

            }
        }

        // Each attribute choice list becomes its own line of one unit priced at the base price
        // plus the attribute prices, and the base line loses one unit per list.
        for (String id : shopProductLableTypeMap.keySet()) {
            List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
            for (int i = 0; i < list.size(); i++) {
                List<GoodsSelectAttribute> a = list.get(i);
                String name = null;
                // splrIds stays null for these lines.
                String splrIds = null;
                double price = 0;
                for (int j = 0; j < a.size(); j++) {
                    GoodsSelectAttribute b = a.get(j);
                    if (name == null) {
                        name = b.name;
                    } else {
                        name = name + "/" + b.name;
                    }
                    price = price + Double.parseDouble(b.price);
                }
                if (select.containsKey(id)) {
                    int numb = select.get(id).num;
                    goodsContent = new GoodsContent();
                    goodsContent.name = select.get(id).name;
                    goodsContent.imgUrl = select.get(id).imgUrl;
                    goodsContent.price = select.get(id).price;
                    goodsContent.unit = select.get(id).unit;
                    goodsContent.recommend = select.get(id).recommend;
                    goodsContent.salesStatistics = select.get(id).salesStatistics;
                    goodsContent.hasNumber = select.get(id).hasNumber;
                    goodsContent.hasNumber = select.get(id).hasNumber;
                    goodsContent.shopProductLableType = select.get(id).shopProductLableType;
                    goodsContent.required = select.get(id).required;
                    goodsContent.require = select.get(id).require;
                    goodsContent.specialty = select.get(id).specialty;
                    goodsContent.campaign = select.get(id).campaign;
                    goodsContent.repeat = select.get(id).repeat;
                    goodsContent.description = select.get(id).description;
                    goodsContent.parentName = select.get(id).parentName;
                    goodsContent.num = 1;
                    goodsContent.natureName = name;
                    goodsContent.naturePrice = price;
                    goodsContent.splrIds = splrIds;
                    goodsContent.price = goodsContent.price + price;
                    select.get(id).num = numb - 1;
                    // The suffix is the base count before this decrement, so lines of one product
                    // get distinct ids. Example: p7 counted 3, base 10.0, with lists [Large 2.0]
                    // and [Hot 0.5]: p7/3 at 12.0, p7/2 at 10.5, and p7 left with 1 unit.
                    String newId = id + "/" + numb;
                    goodsContent.id = newId;
                    select.put(newId, goodsContent);
                }
            }
        }
        // Drops lines whose count is zero or less; in the example above with p7 counted 2 instead,
        // p7 ends at 0 and only its two attribute lines remain.
        Map<String, GoodsContent> select1 = new HashMap<String, GoodsContent>();

        for (String ie : select.keySet()) {
            GoodsContent good = select.get(ie);
            int numbler = good.num;
            if (numbler > 0) {
                select1.put(ie, good);
            }
        }
        Map<String, GoodsContent> select2 = new HashMap<String, GoodsContent>();
        // Entries with a natureName are always kept. One without is kept when type ends at 2:
        // same-name entries set type in HashMap iteration order, 3 when they have a natureName,
        // and the first one without stops the scan at 2; the entry itself is such an entry.
        for (String n : select1.keySet()) {
            GoodsContent good = select1.get(n);
            String nann = good.name;
            String natureName = good.natureName;
            int type = 1;
            if (natureName == null) {
                for (String m : select1.keySet()) {
                    GoodsContent goods = select1.get(m);
                    String nam = goods.name;
                    if (nann.equals(nam)) {
                        String nnname = goods.natureName;
                        if (nnname == null) {
                            type = 2;
                            break;
                        } else {
                            type = 3;
                        }
                    }
                }
                if (type == 2) {
                    select2.put(n, good);
                }
            } else {
                select2.put(n, good);
            }
        }

        return select2;
    }

    /**
     * Handles the plus and minus buttons in product rows. sb carries id///title///count with the
     * new count, and the attribute list, when given, is the choice made for the added unit.
     */
    class ButtonClickListener implements ListViewButtonClickListenerInteface {

        @Override
        public void onButtonClickListener(String sb, List<GoodsSelectAttribute> goodsSelectAttributeList,
                boolean isAdd) {
            String[] team = sb.split("///");
            String id = team[0];
            // Remembered so ChangeTitleAndProduct can drop this category from selectMap1 when its
            // total falls to zero.
            titless = team[1];
            String shuLing = team[2];
            int goodsContentNum = Integer.parseInt(shuLing);
            if (selectMap1.containsKey(titless)) {
                Map<String, String> titledMap = selectMap1.get(titless);
                // An existing entry takes the new count and is removed at 0; a new id is stored
                // with whatever count arrives.
                if (titledMap.containsKey(id)) {
                    titledMap.remove(id);
                    titledMap.put(id, shuLing);
                    if (goodsContentNum == 0) {
                        titledMap.remove(id);
                    }
                    selectMap1.put(titless, titledMap);
                } else {
                    titledMap.put(id, shuLing);
                    selectMap1.put(titless, titledMap);
                }
            } else {
                Map<String, String> titMap = new HashMap<String, String>();
                titMap.put(id, shuLing);
                selectMap1.put(titless, titMap);
            }
            // Adding appends this unit's attribute choice; removing drops the product's most
            // recent choice, so removals go last in, first out. remove(size - 1) throws on an
            // empty list.
            if (isAdd) {
                if (goodsSelectAttributeList != null) {
                    List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
                    if (list == null) {
                        list = new ArrayList<List<GoodsSelectAttribute>>();
                        list.add(goodsSelectAttributeList);
                        shopProductLableTypeMap.put(id, list);
                    } else {
                        if (goodsSelectAttributeList != null) {
                            list.add(goodsSelectAttributeList);
                            shopProductLableTypeMap.put(id, list);
                        }
                    }
                }
            } else {
                List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
                if (list != null) {
                    list.remove(list.size() - 1);
                    shopProductLableTypeMap.put(id, list);
                }
            }
            // Recomputes badges, cart lines and total from the updated maps.
            ChangeTitleAndProduct();
        }
    }

    /**
     * Category of the last button click; ChangeTitleAndProduct reads it.
     */
    String titless;
    int requireNumber = 0;

    /** 拿到选中的goodsContent
     * <pre>
     * </pre>
     * @param id 商品id
     * @return
     */
    public GoodsContent getContent(String id) {
        // Returns the stored object itself, not a copy, from the first category in map order that
        // lists the id, or null when none does.
        GoodsContent goodsContent = null;
        for (GoodsTitle goodsTitle : map.keySet()) {
            List<GoodsContent> list = map.get(goodsTitle);
            for (GoodsContent goodsContentList : list) {
                if (goodsContentList.id.equals(id)) {
                    goodsContent = goodsContentList;
                    return goodsContent;
                }
            }
        }
        return goodsContent;
    }

    /** 拿到选中的goodsContent
     * <pre>
     * </pre>
     * @param id 商品id
     * @param num 商品数量
     * @return
     */
    public GoodsContent getContent(String id, int num) {
        // Like getContent(id) but returns a new GoodsContent with the same fields and num set to
        // the given count, or null when the id is unknown.
        GoodsContent goods = null;
        for (GoodsTitle goodsTitle : map.keySet()) {
            List<GoodsContent> list = map.get(goodsTitle);
            for (GoodsContent goodsContent : list) {
                if (goodsContent.id.equals(id)) {
                    goods = new GoodsContent();
                    goods.id = goodsContent.id;
                    goods.name = goodsContent.name;
                    goods.imgUrl = goodsContent.imgUrl;
                    goods.price = goodsContent.price;
                    goods.unit = goodsContent.unit;
                    goods.recommend = goodsContent.recommend;
                    goods.salesStatistics = goodsContent.salesStatistics;
                    goods.hasNumber = goodsContent.hasNumber;
                    goods.hasNumber = goodsContent.hasNumber;
                    goods.shopProductLableType = goodsContent.shopProductLableType;
                    goods.required = goodsContent.required;
                    goods.require = goodsContent.require;
                    goods.specialty = goodsContent.specialty;
                    goods.campaign = goodsContent.campaign;
                    goods.repeat = goodsContent.repeat;
                    goods.description = goodsContent.description;
                    goods.parentName = goodsContent.parentName;
                    goods.natureName = goodsContent.natureName;
                    goods.naturePrice = goodsContent.naturePrice;
                    goods.splrIds = goodsContent.splrIds;
                    goods.price = goodsContent.price;
                    goods.num = num;
                    return goods;

                }
            }
        }
        return goods;
    }

    // 用户存选购的数据
    public Map<String, Map<String, String>> selectMap1;

    /**
     * Created in initData over productData; initListener attaches its button listener.
     */
    private ProductAdapter productAdapter;

    // 更新购物车数量的广播接收者
    public ChangeContentNumberBroadcastReceiver changeContentNumberBroadcastReceiver;

    /**
     * 左边listView的点击事件对应右边的状态
     * <p/>
     */
    class GoodsOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Clicking a category highlights it and scrolls the product list to that category's
         * section row.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
            switch (parent.getId()) {
                case R.id.lv_goods_title:
                    String name = goodsTitleList.get(arg2).name;
                    int stand = 0;
                    startChangeTitleBroadcastReceiver = true;
                    for (int i = 0; i < goodsTitleList.size(); i++) {
                        String goodTitle = goodsTitleList.get(i).name;
                        if (name.equals(goodTitle)) {
                            goodsTitleList.get(i).check = true;
                            stand = i;
                        } else {
                            goodsTitleList.get(i).check = false;
                        }
                        goodsTitleList.get(i).OnClickCheck = false;
                    }
                    goodsTitleAdapter.notifyDataSetChanged();
                    int position = 0;
                    int all = productData.size();
                    // Takes the first row whose productName equals the category name, normally its
                    // section row; when none matches, position stays 0.
                    for (int i = 0; i < productData.size(); i++) {
                        String productName = productData.get(i).productName;
                        if (name.equals(productName)) {
                            position = i;
                            break;
                        }
                    }
                    // A section among the last five rows can't reach the top, so scrolling would
                    // report another category as visible. The click then disables title syncing,
                    // pins OnClickCheck on the clicked category and selects all - 4. Example: 20
                    // rows with the section at 17 gives 3 <= 5, so position becomes 16.
                    if (all - position <= 5) {
                        startChangeTitleBroadcastReceiver = false;
                        position = all - 4;
                        goodsTitleList.get(stand).OnClickCheck = true;
                        goodsTitleAdapter.notifyDataSetChanged();
                    }

                    // 右侧列表滚动到对应分类
                    lv_goods_content.setSelection(position);
                    break;
            }
        }
    }

    /**
     * Result of change(), copied into productData.
     */
    protected List<ShopProducts> changeData;

    @ViewInject(R.id.img_result)
    private ImageView img_result;
    @ViewInject(R.id.rl_result)
    private RelativeLayout rl_result;
    @ViewInject(R.id.tv_result)
    private TextView tv_result;

    @ViewInject(R.id.rl_layout)
    private RelativeLayout rl_layout;

    @ViewInject(R.id.layout_loading)
    private RelativeLayout layout_loading;
    @ViewInject(R.id.tv_all_price)
    private TextView tv_all_price;
    @ViewInject(R.id.rl_progressBar)
    private RelativeLayout rl_progressBar;
    @ViewInject(R.id.rl_search_menu)
    private RelativeLayout rl_search_menu;
    @ViewInject(R.id.tv_search_menu)
    private TextView tv_search_menu;

    /**
     * Handles count changes from the cart. content carries a line id, the new count and true or
     * false for add; it updates selectMap and allPrice, the matching productData row, the category
     * entry in selectMap1 and, for attribute lines, shopProductLableTypeMap, then the badges and
     * promotion tip.
     */
    class ChangeContentNumberBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String indexStr = intent.getStringExtra("content");
            String[] content = indexStr.split("///");
            String contentId = content[0];
            String contentNumber = content[1];
            String sAdd = content[2];
            boolean isAdd;
            if (sAdd.equals("true")) {
                isAdd = true;
            } else {
                isAdd = false;
            }
            // 将金钱显示到下面进行相加
            double money = 0;
            String natureNam = null;
            int tempNum2 = Integer.parseInt(contentNumber);
            // selectMap is read here, so getSelectMap must have built it before the first
            // broadcast; an id missing from it leaves money at 0 and the total unchanged.
            if (selectMap.containsKey(contentId)) {
                money = selectMap.get(contentId).price;
                natureNam = selectMap.get(contentId).natureName;
                // Stored for changeCartAndMoney, which is called with it below.
                changMoney = money;
                if ((tempNum2 == 0)) {
                    selectMap.get(contentId).num = 0;
                    selectMap.remove(contentId);
                } else {
                    selectMap.get(contentId).num = tempNum2;
                }
            }
            if (isAdd) {
                allPrice = allPrice + money;
            } else {
                allPrice = allPrice - money;
            }
            tv_all_price.setText("¥" + CommonUtils.convertDoubleTwoDecimal(allPrice));

            // 去掉id中"/"之后的后缀
            String contentsId = contentId.split("/")[0];

            String name = null;
            int num;
            // Rows 0 to needSize - 1 hold the first section and its products, so the first pass
            // looks only at later categories and the second pass falls back to the first category.
            int needSize = needContents.size() + 1;
            // On add every matching row from needSize on is incremented and name ends as the last
            // match's category; on remove the first match with a non-zero count is decremented,
            // and a match at zero resets name so the search goes on.
            for (int i = needSize; i < productData.size(); i++) {
                ShopProducts shopProduct = productData.get(i);
                String id = shopProduct.shopProductId;
                num = shopProduct.num;
                if (contentsId.equals(id)) {
                    for (int j = i; j >= 0; j--) {
                        int type = productData.get(j).type;
                        if (type == 1) {
                            name = productData.get(j).productName;
                            raName = name;
                            break;
                        }
                    }
                    if (isAdd) {
                        shopProduct.num = num + 1;
                    } else {
                        if (num != 0) {
                            shopProduct.num = num - 1;
                            break;
                        }
                        name = null;
                    }
                }

            }
            if (name == null) {
                // The bound is inclusive, so it also reads the row just after the first category,
                // normally the next section row; the first match is taken and the loop stops.
                for (int i = 0; i <= needSize; i++) {
                    ShopProducts shopProduct = productData.get(i);
                    String id = shopProduct.shopProductId;
                    num = shopProduct.num;
                    if (contentsId.equals(id)) {
                        for (int j = i; j >= 0; j--) {
                            int type = productData.get(j).type;
                            if (type == 1) {
                                name = productData.get(j).productName;
                                raName = name;
                                break;
                            }
                        }
                        if (isAdd) {
                            shopProduct.num = num + 1;
                            break;
                        } else {
                            shopProduct.num = num - 1;
                        }
                        break;
                    }

                }
            }
            // Add raises the stored count by one; remove lowers it and deletes the id at zero, or
            // the whole category when it held only that product. A category not yet present gets
            // the id with count 1.
            if (selectMap1.containsKey(name)) {
                for (String tit : selectMap1.keySet()) {
                    if (tit.equals(name)) {
                        Map<String, String> sMap = selectMap1.get(tit);
                        for (String id : sMap.keySet()) {
                            if (id.equals(contentsId)) {
                                String numb = sMap.get(id);
                                num = Integer.parseInt(numb);
                                if (isAdd) {
                                    num += 1;
                                    sMap.put(id, num + "");
                                } else {
                                    num = num - 1;
                                    sMap.put(id, num + "");
                                    if ((sMap.size() == 1) && (num == 0)) {
                                        selectMap1.remove(name);
                                    } else if (num == 0) {
                                        sMap.remove(id);
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            } else {
                Map<String, String> sMaps = new HashMap<String, String>();
                sMaps.put(contentsId, "1");
                selectMap1.put(name, sMaps);
            }

            productAdapter.notifyDataSetChanged();
            // Lines without attributes need no attribute bookkeeping, so the badges are updated at
            // once.
            if (shopProductLableTypeMap == null || shopProductLableTypeMap.size() <= 0 || natureNam == null) {
                changeCartAndMoney(raName, isAdd, changMoney);
                return;
            }
            // Finds the choice list whose joined names equal the line's natureName. Add appends
            // another reference to that list; remove deletes it, or the whole product key when it
            // was the only list.
            for (String id : shopProductLableTypeMap.keySet()) {
                String goodsId = id;
                if (contentsId.equals(goodsId)) {
                    List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
                    for (int i = 0; i < list.size(); i++) {
                        List<GoodsSelectAttribute> a = list.get(i);
                        String nam = null;
                        String splrIds = null;
                        double price = 0;
                        for (int j = 0; j < a.size(); j++) {
                            GoodsSelectAttribute b = a.get(j);
                            if (splrIds == null) {
                                splrIds = b.id;
                            } else {
                                splrIds = splrIds + "," + b.id;
                            }
                            if (nam == null) {
                                nam = b.name;
                            } else {
                                nam = nam + "/" + b.name;
                            }
                            price = price + Double.parseDouble(b.price);
                        }
                        if (natureNam.equals(nam)) {
                            if (list.size() == 1) {
                                if (isAdd) {
                                    list.add(a);
                                } else {
                                    shopProductLableTypeMap.remove(id);
                                }
                            } else {
                                if (isAdd) {
                                    list.add(a);
                                } else {
                                    list.remove(i);
                                }

                            }
                            break;
                        }
                    }
                    break;
                }
            }
            changeCartAndMoney(raName, isAdd, changMoney);
        }

        /**
         * Moves the matched category's badge and the cart total by one, and removes the category
         * from selectMap1 when its badge reaches zero. A null titl matches nothing, so only the
         * total text and tip refresh.
         */
        public void changeCartAndMoney(String titl, Boolean isAd, double money) {
            for (int i = 0; i < goodsTitleList.size(); i++) {
                GoodsTitle tit = goodsTitleList.get(i);
                String tileName = tit.name;
                if (tileName.equals(titl)) {
                    int a = tit.needNumber;
                    if (isAd) {
                        tit.needNumber = a + 1;

                        cartNum++;
                    } else {
                        tit.needNumber = a - 1;
                        if (tit.needNumber == 0) {
                            selectMap1.remove(titl);
                        }
                        cartNum--;
                    }
                    break;
                }

            }
            tv_title_all_num.setText(cartNum + "");
            goodsTitleAdapter.notifyDataSetChanged();
            // The tip uses allPrice as already adjusted in onReceive.
            activityMoth(allPrice);
        }

    }

    /**
     * Price of the last line changed by the count receiver.
     */
    public double changMoney = 0;
    /**
     * Category name the count receiver found for the last changed product.
     */
    public String raName = null;
    /**
     * Total units shown in tv_title_all_num; rebuilt by ChangeTitleAndProduct and moved by one in
     * changeCartAndMoney.
     */
    public int cartNum = 0;

    /**
     * Cart total; ChangeTitleAndProduct recomputes it and the count receiver adds or subtracts one
     * line price.
     */
    public double allPrice = 0;

    /** 计算一共有多少钱
     * <pre>
     * </pre>
     * @param selectMap
     * @return
     */
    public double changeAllPrice(Map<String, GoodsContent> selectMap) {
        // Sums price times num over all lines, then rounds with convertDoubleTwoDecimal. Example:
        // p7 at 10.0 with 1 unit and p7/3 at 12.0 with 1 unit give 22.0.
        double allPrice = 0;
        for (String id : selectMap.keySet()) {
            GoodsContent goods = selectMap.get(id);
            int goodsNum = selectMap.get(id).num;
            allPrice += goods.price * goodsNum;
        }
        return CommonUtils.convertDoubleTwoDecimal(allPrice);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The overlay is shown while another screen covers this one and hidden again on resume.
        rl_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rl_layout.setVisibility(View.GONE);
    }

    /**
     * Unregisters everything that onCreate and initView registered and resets the total.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        allPrice = 0;
        EventBus.getDefault().unregister(this);
        BroadcastUtils.unRegister(this, changeTitleBroadcastReceiver);
        BroadcastUtils.unRegister(this, changeContentNumberBroadcastReceiver);
    }

    /**
     * Highlights the category of the productData row at the broadcast index. Only a row whose
     * productName equals a category name, such as a section row, selects one; any other row clears
     * every check. Nothing changes when no categories are loaded or syncing is off.
     */
    class ChangeTitleBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String indexStr = intent.getStringExtra("content");
            int postion = Integer.parseInt(indexStr);
            // The row is read before the guard, so the index must lie inside productData.
            ShopProducts product = productData.get(postion);
            if ((goodsTitleList.size() == 0) || !startChangeTitleBroadcastReceiver) {
                return;
            }
            String name = product.productName;
            for (int i = 0; i < goodsTitleList.size(); i++) {
                String goodTitle = goodsTitleList.get(i).name;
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
     * Recomputes each title's badge and the cart count from the counts in selectMap1, then
     * rebuilds selectMap and allPrice. Titles absent from selectMap1 get needNumber
     * 0.
     */
    private void ChangeTitleAndProduct() {
        int cartN = 0;
        for (int i = 0; i < goodsTitleList.size(); i++) {
            int needN = 0;
            GoodsTitle title = goodsTitleList.get(i);
            String titleName = title.name;
            if (selectMap1.containsKey(titleName)) {
                Map<String, String> mapSelect = selectMap1.get(titleName);
                for (String s : mapSelect.values()) {
                    int goodsNum = Integer.parseInt(s);
                    needN += goodsNum;
                }
                cartN += needN;
            }
            title.needNumber = needN;
        }
        // The checkout button's background shows whether the cart is empty.
        if (cartN == 0) {
            tv_goto_place.setBackgroundResource(R.drawable.no_product_bg);
        } else {
            tv_goto_place.setBackgroundResource(R.drawable.have_product);

        }
        cartNum = cartN;
        tv_title_all_num.setText(cartN + "");
        // Drops the last clicked category from selectMap1 when its recomputed total is zero, so no
        // empty category entry stays behind.
        for (int i = 0; i < goodsTitleList.size(); i++) {
            GoodsTitle tit = goodsTitleList.get(i);
            String tileName = tit.name;
            if (tileName.equals(titless)) {
                int needNumber = tit.needNumber;
                if (tit.needNumber == 0) {
                    selectMap1.remove(titless);
                }
            }
        }
        goodsTitleAdapter.notifyDataSetChanged();
        // selectMap must be rebuilt before activityMoth, which reads it through
        // getNoActivityMoney.
        selectMap = getSelectMap();
        allPrice = changeAllPrice(selectMap);
        activityMoth(allPrice);
    }

    /**
     * Writes the promotion tip and total. Campaign money is allPrice minus the non-campaign lines,
     * and for EXCEED the tip shows how much more is needed. Example: precondition 30 with campaign
     * lines worth 22 shows 8 still to buy. Other precondition types leave the tip unchanged.
     */
    private void activityMoth(double allPrice) {

        double noActivityMoney = getNoActivityMoney();
        double activityMoney = allPrice - noActivityMoney;

        if ("NONE".equals(preActivity.preconditionType)) {
            tv_preferential_tip.setText("优惠提示:您选择的优惠[" + preActivity.name + "]");
        } else if ("EXCEED".equals(preActivity.preconditionType)) {
            if (preActivity.preconditionAmount > activityMoney) {
                tv_preferential_tip.setText("优惠提示:您选择的优惠[" + preActivity.name + "],还需购买"
                        + CommonUtils.convertTwoDecimal((preActivity.preconditionAmount - activityMoney)) + "元");
            } else {
                tv_preferential_tip.setText("优惠提示:您选择的优惠[" + preActivity.name + "]");
            }
        }

        tv_all_price.setText("合计：¥" + CommonUtils.convertDoubleTwoDecimal(allPrice));
    }

    /**
     * Sums price times num over lines whose campaign flag is false; it reads the selectMap field,
     * so the field has to be current.
     */
    private double getNoActivityMoney() {
        double campaignMoney = 0;
        for (String id : selectMap.keySet()) {
            Boolean campaign = selectMap.get(id).campaign;
            int num = selectMap.get(id).num;
            if (!campaign) {
                campaignMoney += selectMap.get(id).price * num;
            }
        }
        return campaignMoney;
    }
}
