/*
 * Runs a shop's ordering menu: a category list beside a pinned-section product list, a cart,
 * promotion hints and the hand-off to checkout. getNetData loads categories into the field map,
 * flattens them into productData rows, then restores a cart saved as a LitePal SelectDate record,
 * which selectMapToString writes back on leaving. Cart changes come from the product adapter's
 * button callback, a BroadcastUtils receiver and an EventBus SelectGoods event. Each updates the
 * static maps selectMap1 and shopProductLableTypeMap, then row counts, title counts, the total and
 * activityMoth's hints. onCreateView's call order matters: initListener needs the adapters that
 * initData creates.
 */
package com.calmeria.appname.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calmeria.appname.ui.ConfirmPayNewActivity;
import com.calmeria.appname.ui.LoginActivity;
import com.calmeria.appname.ui.SearchGoodsActivity;
import com.calmeria.appname.ui.StoreActivity;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.utils.NetUtils;
import com.calmeria.appname.utils.ToastUtil;
import com.calmeria.appname.view.AnimateDownloadImageDisplayListener;
import com.calmeria.appname.view.PayDialog;
import com.calmeria.appname.view.PinnedSectionListView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Reads its shop id, shop name and preActivity from the launch intent of
 * StoreActivity.storeActivity, and uses that static activity for toasts, adapters, intents and
 * receiver registration, so it must be set before onCreateView runs.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
    @ViewInject(R.id.rl_layout)
    private RelativeLayout rl_layout;
    private Context menuContext = AppContext.getContext();
    /**
     * Set to the hosting activity in onCreateView, and ContentItemListener builds its detail
     * dialog on it. Being static, it holds the activity of whichever instance created its view
     * last.
     */
    public static Context mContext;
    private List<Preferential.ActivityAndReward> activityAndRewards = new ArrayList<>();
    private List<Preferential.ActivityAndReward> activitys = new ArrayList<>();
    private ListView lv_goods_title;
    private PinnedSectionListView lv_goods_content;
    private ChangeTitleBroadcastReceiver changeTitleBroadcastReceiver;
    private ChangeContentNumberBroadcastReceiver changeContentNumberBroadcastReceiver;
    /**
     * Gate for ChangeTitleBroadcastReceiver: while it is false, scroll broadcasts leave the title
     * highlight alone. GoodsOnItemClickListener sets it false when it cannot bring the tapped
     * category to the top, and any touch on the product list sets it back to true.
     */
    private Boolean startChangeTitleBroadcastReceiver = true;
    private List<GoodsTitle> goodsTitleList;
    private List<GoodsContent> goodsContentList;
    private List<GoodsContent> contentList;
    private GoodsTitleAdapter goodsTitleAdapter;
    /**
     * Built by getSelectMap. Keys are plain product ids, or "id/n" for one unit that carries
     * attributes. Each value is a copy whose price already includes its attribute prices and whose
     * num is its quantity.
     */
    public Map<String, GoodsContent> selectMap;//全部选中商品
    /**
     * Keyed by category title, then by product id, with the count as a decimal string, e.g.
     * {"Drinks": {"p7": "2"}}. Being static, it outlives a single fragment instance. initData
     * clears it, getStoreDate may refill it, and a SelectGoods event replaces the object outright.
     */
    public static Map<String, Map<String, String>> selectMap1 = new HashMap<>();//全部选中商品
    /**
     * For each product id, holds one attribute list per unit that was added with attributes, in
     * the order they were added.
     */
    public static Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap = new HashMap<>();
    private GoodsContentDianAdapter goodsContentAdapter;
    /**
     * Maps each category to its non-suspended products, in server order. Categories with no such
     * products are left out, so goodsTitleList, which is built from its keys, lines up with it.
     */
    private Map<GoodsTitle, List<GoodsContent>> map;
    /**
     * Holds the non-suspended products of the first category in the server response. getDetail
     * checks them when the first one is required, and the content receiver uses their count to
     * find where the second category's rows begin.
     */
    private List<GoodsContent> needContents;
    /**
     * Holds the products flagged RECOMMEND, with at most one entry per product id.
     */
    private List<GoodsContent> recommedContents;
    /**
     * Holds the recommended products that are not already in the cart. getDetail rebuilds it on
     * every call and sends it to checkout.
     */
    private ArrayList<GoodsContent> reContents;
    private ProductAdapter productAdapter;
    /**
     * Rows for ProductAdapter. For each category in order there is a type 1 header row whose
     * productName is the category name, then that category's type 0 product rows. Each row's num
     * is its cart count.
     */
    private List<ShopProducts> productData;
    private View view;
    private RelativeLayout rl_back, rl_result, rl_progressBar, layout_loading;
    private LinearLayout ll_search_menu;
    private TextView tv_all_price, v_goto_place, tv_bar_title, tv_search_menu, ok_yu, tv_title_all_num, ok_null, tv_result;
    private ImageView car, img_result;
    private String shopId;
    private String shopName;
    private Preferential.ActivityAndReward preActivity;
    private Intent intent;
    private String require = "false";
    protected boolean isPreferentialRequestFailed;
    /**
     * Handles the promotions request made in initData. Only a SUCCESS response replaces the
     * activity lists; INVALID_SESSION, any other code and a failed request leave them as they
     * were. If no SUCCESS has arrived, activityMoth runs with empty lists.
     */
    private RequestCallBack<String> preferentialRequestCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String content) {
            isPreferentialRequestFailed = true;
            Toast.makeText(StoreActivity.storeActivity, "网络异常哦,请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // responseInfo.result is the raw response body. A body that is not valid JSON for
            // Preferential makes Gson throw here.
            Preferential preferential = new Gson().fromJson(responseInfo.result, Preferential.class);
            String code = preferential.code;
            if ("SUCCESS".equals(code)) {
                setActivityData(preferential.data);
            } else if ("INVALID_SESSION".equals(code)) {

            } else if ("BUSINESS_ERROR".equals(code)) {
                Toast.makeText(StoreActivity.storeActivity, preferential.msg, Toast.LENGTH_SHORT).show();
            } else if ("EXCEPTION".equals(code)) {
                Toast.makeText(StoreActivity.storeActivity, "服务器异常哦，待会重试哦", Toast.LENGTH_SHORT).show();
            }
        }
    };
    int requireNumber = 0;
    /**
     * Order total. ChangeTitleAndProduct recomputes it from selectMap, rounded to two decimals.
     * The content receiver then moves it by one unit price per event, and onDestroy resets it to
     * zero.
     */
    public double allPrice = 0.0;
    /**
     * Title from the latest button callback. ChangeTitleAndProduct drops this title from
     * selectMap1 once its count is zero.
     */
    public String titless;
    /**
     * Promotion hint built by activityMoth, e.g. how much more is needed to reach an offer.
     * getDetail passes it to checkout as "youString". It is null when a hint is cleared.
     */
    private String youString;
    /**
     * Serialized cart content written by selectMapToString and then saved as the SelectDate
     * content.
     */
    StringBuilder storeContentSb;
    /**
     * Serialized attribute selections written by selectMapToString and then saved as the
     * SelectDate natureName.
     */
    private StringBuilder storeNatureSb;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus delivers SelectGoods to onEventMainThread on the main thread. The registration
        // made here is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Applies the cart sent back by the search screen. The event's two maps replace the static
     * fields outright; every product row count and title count is then zeroed and rebuilt from the
     * new selectMap1, so nothing from the old cart survives. An empty or null map resets the whole
     * cart display to zero instead.
     */
    public void onEventMainThread(SelectGoods event) {
        Map<String, Map<String, String>> selectMapSeach = event.getSelectMap1();
        Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMapSeach = event.getShopProductLableTypeMap();
        // The old map objects are emptied before the fields are pointed at the event's maps.
        selectMap1.clear();
        selectMap1 = selectMapSeach;
        shopProductLableTypeMap.clear();
        shopProductLableTypeMap = shopProductLableTypeMapSeach;
        if (selectMap1 != null && selectMap1.size() != 0) {
            for (int i = 0; i < productData.size(); i++) {
                productData.get(i).num = 0;
            }
            for (int i = 0; i < goodsTitleList.size(); i++) {
                goodsTitleList.get(i).needNumber = 0;
            }
            for (String title : selectMap1.keySet()) {
                // Counts are written only for products listed in the new map; rows not listed stay
                // at zero.
                for (int i = 0; i < productData.size(); i++) {
                    int ty = productData.get(i).type;
                    String titleName = productData.get(i).productName;
                    if (ty == 1 & titleName.equals(title)) {
                        Map<String, String> sMap = selectMap1.get(title);
                        for (String goodsId : sMap.keySet()) {
                            // The scan starts at the header row i because that category's products
                            // follow it. The first row with a matching id takes the count, which
                            // keeps a product listed under two categories from being counted under
                            // the wrong one.
                            for (int j = i; j < productData.size(); j++) {
                                String productId = productData.get(j).shopProductId;
                                if (goodsId.equals(productId)) {
                                    // Counts are stored as strings, so a value that is not an
                                    // integer throws NumberFormatException here.
                                    int num = Integer.parseInt(sMap.get(goodsId));
                                    productData.get(j).num = num;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            productAdapter.notifyDataSetChanged();
            // Title counts, the cart badge, selectMap, the total and the promotion hint are all
            // derived again from the new map.
            ChangeTitleAndProduct();
        } else {
            // Reset path: selectMap, row counts, title counts, the total text, the hint text and
            // the badge all go to zero or empty. selectMap1 stays as the event supplied it.
            if (selectMap != null) {
                selectMap.clear();
            }
            for (int i = 0; i < productData.size(); i++) {
                productData.get(i).num = 0;
            }
            productAdapter.notifyDataSetChanged();
            for (int i = 0; i < goodsTitleList.size(); i++) {
                goodsTitleList.get(i).needNumber = 0;
            }
            goodsTitleAdapter.notifyDataSetChanged();
            tv_all_price.setText("共￥0.00");
            ok_yu.setText("");
            tv_title_all_num.setText("0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_menu, container, false);
        mContext = getActivity();
        // The host activity's intent, not this fragment's arguments, supplies these values. shopId
        // keys both network requests and the saved cart record.
        shopId = StoreActivity.storeActivity.getIntent().getStringExtra("shopId");
        shopName = StoreActivity.storeActivity.getIntent().getStringExtra("shopName");
        preActivity = (Preferential.ActivityAndReward) StoreActivity.storeActivity.getIntent().getSerializableExtra("preActivity");
        // initView must come first because initData attaches adapters to the list views it finds.
        // initListener registers a callback on the ProductAdapter that initData creates, and
        // getNetData fills the lists that initData allocates.
        initView();
        initData();
        initListener();
        getNetData();
        return view;
    }

    /**
     * Receives quantity changes from ProductAdapter rows. sb packs "id///title///count" with the
     * count to store, so "p7///Drinks///2" sets p7 to 2 under Drinks. goodsSelectAttributeList
     * holds the attributes of the unit that was just added, or null when it has none.
     */
    class ButtonClickListener implements ListViewButtonClickListenerInteface {
        @Override
        public void onButtonClickListener(String sb, List<GoodsSelectAttribute> goodsSelectAttributeList, boolean isAdd) {
            String[] team = sb.split("///");
            String id = team[0];
            String titles = team[1];
            titless = team[1];
            String shuLing = team[2];
            int goodsContentNum = Integer.parseInt(shuLing);
            // Under a known title, an existing entry is rewritten and then removed if the count is
            // 0, while a new id is stored even at 0. An unknown title gets a fresh map holding
            // just this entry.
            if (selectMap1 != null && selectMap1.containsKey(titless)) {
                Map<String, String> titledMap = selectMap1.get(titless);
                if (titledMap.containsKey(id)) {
                    titledMap.remove(id);
                    titledMap.put(id, shuLing);
                    if (goodsContentNum == 0) {
                        titledMap.remove(id);
                    }
                    selectMap1.put(titless, titledMap);
                } else {
                    titledMap.put(id, shuLing);
                }
            } else {
                Map<String, String> titMap = new HashMap<>();
                titMap.put(id, shuLing);
                selectMap1.put(titles, titMap);
            }
            // An add appends this unit's attribute list to the product's history, creating the
            // history when the product has none. Adds without attributes leave the history
            // untouched.
            if (isAdd) {
                if (goodsSelectAttributeList != null) {
                    List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
                    if (list == null) {
                        List<List<GoodsSelectAttribute>> list1 = new ArrayList<>();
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
                // A removal drops the most recently added attribute list for the product, if it
                // has any.
                List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
                if (list != null) {
                    list.remove(list.size() - 1);
                    shopProductLableTypeMap.put(id, list);
                }
            }
            // The title counts, badge, selectMap, total and promotion hint are recomputed from the
            // maps updated above.
            ChangeTitleAndProduct();
        }
    }

    //点击商品时弹出商品详情
    class ContentItemListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // position indexes productData directly. Only product rows (type 0) open the detail
            // dialog; tapping a header row does nothing.
            ShopProducts shopProducts = productData.get(position);
            if (shopProducts.type == 0) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                PayDialog builder = new PayDialog(mContext, R.style.dialog);
                View view = inflater.inflate(R.layout.show_product, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_goods_img);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
                String description = shopProducts.description;
                // A null or blank description hides the whole description block instead of showing
                // an empty one.
                if (description == null || description.trim().length() == 0) {
                    rl.setVisibility(View.GONE);
                } else {
                    rl.setVisibility(View.VISIBLE);
                    tv_detail.setText(shopProducts.description);
                }
                tv_price.setText("¥" + shopProducts.discountPrice);
                tv_name.setText(shopProducts.productName);
                ImageLoader.getInstance().displayImage(shopProducts.productImage, imageView, ImageLoaderUtil.getOptions(), new AnimateDownloadImageDisplayListener());
                builder.setContentView(view);
                builder.show();
            }
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        rl_progressBar = (RelativeLayout) view.findViewById(R.id.rl_progressBar);
        layout_loading = (RelativeLayout) view.findViewById(R.id.layout_loading);
        ll_search_menu = (LinearLayout) view.findViewById(R.id.ll_search_menu);
        rl_result = (RelativeLayout) view.findViewById(R.id.rl_result);
        tv_all_price = (TextView) view.findViewById(R.id.tv_all_price);
        // The total, the checkout button and the empty-cart label start in their empty-cart state.
        // ChangeTitleAndProduct switches them once the cart holds items.
        tv_all_price.setVisibility(View.GONE);
        v_goto_place = (TextView) view.findViewById(R.id.tv_goto_place);
        img_result = (ImageView) view.findViewById(R.id.img_result);
        car = (ImageView) view.findViewById(R.id.car);
        tv_result = (TextView) view.findViewById(R.id.tv_result);
        tv_bar_title = (TextView) view.findViewById(R.id.tv_bar_title);
        tv_search_menu = (TextView) view.findViewById(R.id.tv_search_menu);
        ok_yu = (TextView) view.findViewById(R.id.ok_yu);
        tv_title_all_num = (TextView) view.findViewById(R.id.tv_title_all_num);
        ok_null = (TextView) view.findViewById(R.id.ok_null);
        ok_null.setVisibility(View.VISIBLE);
        v_goto_place.setVisibility(View.GONE);//隐藏
        lv_goods_title = (ListView) view.findViewById(R.id.lv_goods_title);
        lv_goods_title.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv_goods_content = (PinnedSectionListView) view.findViewById(R.id.lv_goods_content);
        lv_goods_content.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //标题滑动
        changeTitleBroadcastReceiver = new ChangeTitleBroadcastReceiver();
        BroadcastUtils.registerBroadcast(StoreActivity.storeActivity, "CHANGE_TITLE", changeTitleBroadcastReceiver);
        //监听商品数量
        changeContentNumberBroadcastReceiver = new ChangeContentNumberBroadcastReceiver();
        BroadcastUtils.registerBroadcast(StoreActivity.storeActivity, "CHANGE_CONTENT_NUMBER", changeContentNumberBroadcastReceiver);
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        ll_search_menu.setOnClickListener(this);
        v_goto_place.setOnClickListener(this);
        car.setOnClickListener(this);
        lv_goods_title.setOnItemClickListener(new GoodsOnItemClickListener());
        // This call needs productAdapter, which initData creates, so initListener must run after
        // initData.
        productAdapter.setOnclickListener(new ButtonClickListener());
        // Any touch on the product list gives scroll-driven title highlighting back to the content
        // list and clears the pinned highlight that a category tap may have set.
        lv_goods_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startChangeTitleBroadcastReceiver = true;
                for (int i = 0; i < goodsTitleList.size(); i++) {
                    goodsTitleList.get(i).OnClickCheck = false;
                }
                goodsTitleAdapter.notifyDataSetChanged();
                // Returning false lets the list still scroll and receive item clicks.
                return false;
            }
        });
        lv_goods_content.setOnItemClickListener(new ContentItemListener());
    }

    private void initData() {
        // The cart maps are static, so they are emptied here and each menu load starts from an
        // empty cart. getStoreDate may refill them from the saved record.
        selectMap1.clear();
        shopProductLableTypeMap.clear();
        // A LinkedHashMap keeps categories in server order, which goodsTitleList and productData
        // both rely on.
        map = new LinkedHashMap<>();
        goodsTitleList = new ArrayList<>();
        goodsTitleAdapter = new GoodsTitleAdapter(StoreActivity.storeActivity, goodsTitleList);
        lv_goods_title.setAdapter(goodsTitleAdapter);
        needContents = new ArrayList<>();
        goodsContentList = new ArrayList<>();
        productData = new ArrayList<>();
        productAdapter = new ProductAdapter(StoreActivity.storeActivity, productData);
        lv_goods_content.setAdapter(productAdapter);
        recommedContents = new ArrayList<>();
        //获取本店的优惠活动
        Map<String, String> map = new HashMap<>();
        map.put("action", "CATERING");
        map.put("t", AppContext.instance.userInfo.token);
        NetUtils.getInstance().httpPost("https://shop.example/app-api//api/activity/special-offer/" + shopId, map, preferentialRequestCallBack);
    }

    /**
     * Replaces activityAndRewards with the response and keeps in activitys only the BEFORE_PAYMENT
     * entries, which activityMoth evaluates. A null or empty response leaves both lists as they
     * were.
     */
    protected void setActivityData(List<Preferential.ActivityAndReward> datas) {
        if (datas != null && datas.size() > 0) {
            activityAndRewards.clear();
            activityAndRewards.addAll(datas);
            activitys.clear();
            for (int i = 0; i < activityAndRewards.size(); i++) {
                if ("BEFORE_PAYMENT".equals(activityAndRewards.get(i).type)) {
                    activitys.add(activityAndRewards.get(i));
                }
            }
        }
    }

    /**
     * Loads the shop's categories and products, builds map, goodsTitleList and productData, then
     * restores the saved cart. Any products the server reports as SUSPENSION never reach the menu.
     */
    private void getNetData() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("shopId", shopId);
        NetUtils.getInstance().httpPost("https://shop.example/app-api//api/shop/shop-product-tag-page", parameters, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                GoodsJson goodsJson = new Gson().fromJson(responseInfo.result, GoodsJson.class);
                // A response without categories shows the no-data result panel in place of the
                // menu.
                if (goodsJson.data != null && goodsJson.data.size() > 0) {
                    for (int i = 0; i < goodsJson.data.size(); i++) {
                        GoodsTitle goodsTitle = new GoodsTitle();
                        Goods tempGoodsTitle = goodsJson.data.get(i);
                        goodsTitle.id = tempGoodsTitle.shopProductTagId;
                        goodsTitle.name = tempGoodsTitle.name;
                        // contentList is a field, but it is replaced for each category, so each
                        // value stored in map is a distinct list.
                        contentList = new ArrayList<>();
                        // A category whose shopProducts is null is treated as having no products.
                        for (int j = 0; j < (tempGoodsTitle.shopProducts == null ? 0 : tempGoodsTitle.shopProducts.size()); j++) {
                            GoodsItem tempGoodsContent = tempGoodsTitle.shopProducts.get(j);
                            GoodsContent goodsContent = new GoodsContent();
                            goodsContent.id = tempGoodsContent.shopProductId;
                            goodsContent.imgUrl = tempGoodsContent.productImage;
                            goodsContent.name = tempGoodsContent.productName;
                            // discountPrice arrives as a string and must parse as a decimal
                            // number; status and recommend must be non-null for the checks below.
                            double tempPrice = Double.parseDouble(tempGoodsContent.discountPrice);
                            goodsContent.price = tempPrice;
                            goodsContent.required = tempGoodsContent.required;
                            goodsContent.unit = tempGoodsContent.productUnit;
                            goodsContent.oldPrice = tempGoodsContent.originalPrice;
                            goodsContent.salesStatistics = tempGoodsContent.salesStatistics;
                            goodsContent.parentName = goodsTitle.name;
                            goodsContent.shopProductLableType = tempGoodsContent.shopProductLableType;
                            goodsContent.specialty = tempGoodsContent.specialty;
                            goodsContent.campaign = tempGoodsContent.campaign;
                            goodsContent.season = tempGoodsContent.season;
                            goodsContent.recommend = tempGoodsContent.recommend;
                            goodsContent.description = tempGoodsContent.description;
                            if (!tempGoodsContent.status.equals("SUSPENSION")) {
                                contentList.add(goodsContent);
                                // needContents takes only the non-suspended products of the
                                // response's first category.
                                if (i == 0) {
                                    needContents.add(goodsContent);
                                }
                                // A product counts as recommended only when recommend equals
                                // "RECOMMEND". It is added only if no product with the same id is
                                // already in the list, so a product that appears under several
                                // categories is recommended once.
                                if (goodsContent.recommend.equals("RECOMMEND")) {
                                    if (recommedContents != null && recommedContents.size() > 0) {
                                        boolean a = false;
                                        for (int x = 0; x < recommedContents.size(); x++) {
                                            String id = recommedContents.get(x).id;
                                            String goodId = goodsContent.id;
                                            if (id.equals(goodId)) {
                                                a = true;
                                                break;
                                            }
                                        }
                                        if (a) {
                                            // This continue only ends the current product's
                                            // iteration early, since no code follows it in the
                                            // loop body.
                                            continue;
                                        } else {
                                            recommedContents.add(goodsContent);
                                        }
                                    } else {
                                        recommedContents.add(goodsContent);
                                    }
                                }
                            }
                        }
                        // Categories left with no products are not put in map, so they get no
                        // title and no rows.
                        if (contentList.size() > 0) {
                            //把所有菜品放到LinkedHashMap
                            map.put(goodsTitle, contentList);
                        }
                    }
                    // Titles are taken from map's keys, and lookups such as map.get pass these
                    // same GoodsTitle instances.
                    for (GoodsTitle goodsTitle : map.keySet()) {
                        goodsTitleList.add(goodsTitle);
                    }
                    goodsTitleAdapter.notifyDataSetChanged();
                    goodsContentList.clear();
                    if (map.size() > 0) {
                        goodsContentList.addAll(map.get(goodsTitleList.get(0)));
                        ll_search_menu.setVisibility(View.VISIBLE);
                    } else {
                        ll_search_menu.setVisibility(View.GONE);
                        ok_yu.setText("亲，该店没有菜品~~~！");
                    }
                    // change turns map into header and product rows, and the result replaces
                    // productData in place, so the adapter holding that list sees it.
                    changeData = change(map, goodsTitleList);
                    productData.clear();
                    productData.addAll(changeData);
                    // getStoreDate runs after productData is filled because it writes cart counts
                    // into the rows and checks saved ids against them.
                    getStoreDate();
                    productAdapter.notifyDataSetChanged();
                } else {
                    rl_progressBar.setVisibility(View.GONE);
                    rl_result.setVisibility(View.VISIBLE);
                    img_result.setVisibility(View.GONE);
                    tv_result.setText("非常抱歉，该店暂无数据");
                }
            }

            // Restores the cart saved for this shop into selectMap1 and shopProductLableTypeMap
            // and copies the counts into product rows. It then discards the whole cart if any
            // saved product no longer matches a row.
            private void getStoreDate() {
                // The save paths delete every SelectDate row before saving, so findLast returns
                // the last cart saved by any shop. It is restored only when its title equals this
                // shopId.
                SelectDate lastNews = DataSupport.findLast(SelectDate.class);
                if (lastNews != null) {
                    String lastNewsId = lastNews.getTitle();
                    if (shopId.equals(lastNewsId)) {
                        String contentStore = lastNews.getContent();
                        String natureStore = lastNews.getNatureName();
                        // Example: content "///Drinks//p7/2//p9/1///Mains//p3/1" splits into "",
                        // "Drinks//p7/2//p9/1" and "Mains//p3/1". The empty piece is skipped, and
                        // each other piece splits on "//" into the title followed by "id/count"
                        // pairs.
                        String[] titleArray = contentStore.split("///");
                        for (int i = 1; i < titleArray.length; i++) {
                            Map<String, String> goodsMap = new HashMap<>();
                            String goods = titleArray[i];
                            String[] goodsArray = goods.split("//");
                            for (int j = 1; j < goodsArray.length; j++) {
                                String[] goodArray = goodsArray[j].split("/");
                                goodsMap.put(goodArray[0], goodArray[1]);
                            }
                            selectMap1.put(goodsArray[0], goodsMap);
                        }
                        // Example: "////p7///a1/Hot/0//a2/Large/2" splits on "////" into "" and
                        // "p7///a1/Hot/0//a2/Large/2". Splitting that on "///" gives the product
                        // id and then one group per unit; "//" separates the attributes of a
                        // group, and "/" splits each into id, name and price.
                        String[] natureIdArrray = natureStore.split("////");
                        for (int a = 1; a < natureIdArrray.length; a++) {
                            String[] naturesNameArray = natureIdArrray[a].split("///");
                            List<List<GoodsSelectAttribute>> lists = new ArrayList<>();
                            for (int b = 1; b < naturesNameArray.length; b++) {
                                String[] natureNameArray = naturesNameArray[b].split("//");
                                List<GoodsSelectAttribute> goodsSelectAttributeList = new ArrayList<>();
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
                        // Title counts, the total and the hint are recomputed only when something
                        // was restored.
                        if (selectMap1 != null && selectMap1.size() != 0) {
                            ChangeTitleAndProduct();
                        }
                        // Row counts are set with the same header-then-forward scan that
                        // onEventMainThread uses.
                        for (String title : selectMap1.keySet()) {
                            for (int i = 0; i < productData.size(); i++) {
                                ShopProducts product = productData.get(i);
                                int ty = product.type;
                                String titleName = product.productName;
                                if (ty == 1 && title.equals(titleName)) {
                                    Map<String, String> storeMp = selectMap1.get(title);
                                    for (String gdsId : storeMp.keySet()) {
                                        int num = Integer.parseInt(storeMp.get(gdsId));
                                        for (int j = i; j < productData.size(); j++) {
                                            String productId = productData.get(j).shopProductId;
                                            if (gdsId.equals(productId)) {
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
                // Checks every product in selectMap1, restored or not: some row must carry its id
                // with a parentName that the category key ends with. One miss clears both maps,
                // deletes the saved records and resets the cart display.
                for (String titleName : selectMap1.keySet()) {
                    Map<String, String> sm = selectMap1.get(titleName);
                    for (String pdId : sm.keySet()) {
                        int a = 0;
                        if (productData != null) {
                            for (int i = 0; i < productData.size(); i++) {
                                String shopProductId = productData.get(i).shopProductId;
                                String shopname = productData.get(i).parentName;
                                // Header rows have no shopProductId, so the id check fails first
                                // and endsWith never sees their null parentName.
                                if (pdId.equals(shopProductId) && titleName.endsWith(shopname)) {
                                    a = 1;
                                    break;
                                }
                            }
                        }
                        if (a == 0) {
                            selectMap1.clear();
                            shopProductLableTypeMap.clear();
                            DataSupport.deleteAll(SelectDate.class);
                            for (int i = 0; i < productData.size(); i++) {
                                productData.get(i).num = 0;
                            }
                            productAdapter.notifyDataSetChanged();
                            for (int i = 0; i < goodsTitleList.size(); i++) {
                                goodsTitleList.get(i).needNumber = 0;
                            }
                            goodsTitleAdapter.notifyDataSetChanged();
                            tv_all_price.setText("共￥0.00");
                            ok_yu.setText("");
                            tv_title_all_num.setText("0");
                            return;
                        }
                    }
                }
            }

            // Flattens categories into list rows. For example, titles A with two products and B
            // with one give [A header, a1, a2, B header, b1] at positions 0 to 4. Header rows
            // carry only type 1 and the category name in productName.
            private List<ShopProducts> change(Map<GoodsTitle, List<GoodsContent>> mapList, List<GoodsTitle> TitleList) {
                List<ShopProducts> data = new ArrayList<ShopProducts>();
                for (int i = 0; i < TitleList.size(); i++) {
                    ShopProducts shopProductsSection = new ShopProducts();
                    shopProductsSection.type = 1;
                    String selectName = TitleList.get(i).name;
                    shopProductsSection.productName = selectName;
                    data.add(shopProductsSection);
                    List<ShopProducts> shopProductsTemp = new ArrayList<>();
                    List<GoodsContent> goods = mapList.get(TitleList.get(i));
                    if (goods != null) {
                        for (int j = 0; j < goods.size(); j++) {
                            GoodsContent goodsContent = goods.get(j);
                            ShopProducts shopProductsItem = new ShopProducts();
                            shopProductsItem.type = 0;
                            shopProductsItem.shopProductId = goodsContent.id;
                            shopProductsItem.campaign = goodsContent.campaign;
                            shopProductsItem.productName = goodsContent.name;
                            // oldPrice must parse as a decimal number, or building the rows
                            // throws.
                            shopProductsItem.originalPrice = Double.parseDouble(goodsContent.oldPrice);
                            shopProductsItem.discountPrice = goodsContent.price;
                            shopProductsItem.productUnit = goodsContent.unit;
                            shopProductsItem.productImage = goodsContent.imgUrl;
                            shopProductsItem.salesStatistics = goodsContent.salesStatistics;
                            shopProductsItem.description = goodsContent.description;
                            shopProductsItem.required = goodsContent.required;
                            shopProductsItem.require = goodsContent.require;
                            shopProductsItem.parentName = goodsContent.parentName;
                            shopProductsItem.season = goodsContent.season;
                            shopProductsItem.shopProductLableType = goodsContent.shopProductLableType;
                            data.add(shopProductsItem);
                            shopProductsTemp.add(shopProductsItem);
                        }
                    }
                }
                return data;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                rl_progressBar.setVisibility(View.GONE);
                rl_result.setVisibility(View.VISIBLE);
                tv_result.setText("网络异常哦,请重试");
            }
        });
    }

    /**
     * Serializes the cart into the two strings that getStoreDate parses back. For example,
     * selectMap1 {"Drinks": {"p7": "2"}} becomes "///Drinks//p7/2". Titles, ids, attribute names
     * and prices must not contain "/", or the pieces would split at the wrong places.
     */
    private void selectMapToString(Map<String, Map<String, String>> selectMap1, Map<String, List<List<GoodsSelectAttribute>>> shopProductLableTypeMap1) {
        storeContentSb = new StringBuilder();
        for (String title : selectMap1.keySet()) {
            storeContentSb.append("///" + title);
            for (String goodsId : selectMap1.get(title).keySet()) {
                storeContentSb.append("//" + goodsId + "/" + selectMap1.get(title).get(goodsId));
            }
        }
        storeNatureSb = new StringBuilder();
        // Each product's attribute history is written as "////id", followed for each unit by "///"
        // and its attributes as "id/name/price" joined with "//".
        for (String id : shopProductLableTypeMap.keySet()) {
            storeNatureSb.append("////" + id);
            List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
            for (int i = 0; i < list.size(); i++) {
                List<GoodsSelectAttribute> a = list.get(i);
                String name = null;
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
     * On the back key, replaces all stored SelectDate rows with a single row holding this shop's
     * serialized cart. It returns false for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Deleting first leaves exactly one saved cart, which is what findLast in getStoreDate
            // reads back.
            DataSupport.deleteAll(SelectDate.class);
            SelectDate selectDate = new SelectDate();
            selectDate.setTitle(shopId);
            selectMapToString(selectMap1, shopProductLableTypeMap);
            selectDate.setContent(storeContentSb.toString());
            selectDate.setNatureName(storeNatureSb.toString());
            // saveThrows throws if the record cannot be saved, instead of returning false.
            selectDate.saveThrows();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button saves the cart in the same way as onKeyDown.
            case R.id.rl_back:
                DataSupport.deleteAll(SelectDate.class);
                SelectDate selectDate = new SelectDate();
                selectDate.setTitle(shopId);
                selectMapToString(selectMap1, shopProductLableTypeMap);
                selectDate.setContent(storeContentSb.toString());
                selectDate.setNatureName(storeNatureSb.toString());
                selectDate.saveThrows();
                break;
            case R.id.tv_goto_place:
                getDetail();
                break;
            case R.id.car:
                //查看购物车
                getDetail();
                break;
            case R.id.ll_search_menu:
                //搜索商品
                Intent intent2 = new Intent(StoreActivity.storeActivity, SearchGoodsActivity.class);
                intent2.putExtra("date1", (Serializable) productData);
                intent2.putExtra("date2", (Serializable) productData);
                intent2.putExtra("selectMap1", (Serializable) selectMap1);
                intent2.putExtra("shopProductLableTypeMap", (Serializable) shopProductLableTypeMap);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Unit price of the last entry changed by ChangeContentNumberBroadcastReceiver, passed on to
     * changeCartAndMoney.
     */
    public double changMoney = 0.0;
    /**
     * Category name of the last product row the content receiver matched, used to update that
     * title's count.
     */
    public String raName = null;

    /**
     * Checks required products, works out which recommendations are still unselected, and opens
     * checkout with the cart, or opens login first when the user has no token. An empty cart only
     * shows a toast.
     */
    private void getDetail() {
        if (selectMap1 != null && selectMap1.size() > 0) {
            // Required products are looked up under the category literally named 必选菜, whichever
            // category needContents came from.
            Map<String, String> mp = selectMap1.get("必选菜");
            // The check applies only when the first product in needContents is flagged required.
            // Every needContents id must then be a key in that category's map, or a toast stops
            // checkout.
            if (needContents != null && needContents.size() > 0 && needContents.get(0).required) {
                for (int i = 0; i < needContents.size(); i++) {
                    String idString = needContents.get(i).id;
                    if (mp == null) {
                        Toast.makeText(StoreActivity.storeActivity, "您还有必选菜品未选择，请选好后下单", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (!mp.containsKey(idString)) {
                            Toast.makeText(StoreActivity.storeActivity, "您还有必选菜品未选择，请选好后下单", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
            // reContents starts with every recommended product and loses each one whose id appears
            // under any category. The i-- keeps the index on the element that slid into the
            // removed slot.
            reContents = new ArrayList<>();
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
            // With no token, the selectMap from the last recompute is sent unchanged; only the
            // logged-in branch rebuilds it.
            if (TextUtils.isEmpty(AppContext.instance.getUserInfo().token)) {
                Intent intent1 = new Intent(StoreActivity.storeActivity, ConfirmPayNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectMap", (Serializable) selectMap);
                bundle.putSerializable("selectMap1", (Serializable) selectMap1);
                bundle.putSerializable("recommedContents", reContents);
                intent1.putExtra("shopName", shopName);
                intent1.putExtra("shopId", shopId);
                bundle.putSerializable("preActivity", preActivity);
                bundle.putSerializable("shopProductLableTypeMap", (Serializable) shopProductLableTypeMap);
                intent1.putExtra("youString", youString);
                bundle.putSerializable("map", (Serializable) map);
                intent1.putExtras(bundle);
                // The finished checkout intent is parked in AppContext.intent, and the login
                // screen is started instead of checkout.
                AppContext.intent = intent1;
                intent = new Intent(StoreActivity.storeActivity, LoginActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(StoreActivity.storeActivity, ConfirmPayNewActivity.class);
                Bundle bundle = new Bundle();
                // selectMap is rebuilt from the maps just before it is sent, so checkout gets the
                // current split into plain and attribute entries.
                selectMap = getSelectMap();
                bundle.putSerializable("selectMap", (Serializable) selectMap);
                bundle.putSerializable("selectMap1", (Serializable) selectMap1);
                bundle.putSerializable("recommedContents", reContents);
                bundle.putSerializable("map", (Serializable) map);
                intent.putExtra("shopName", shopName);
                intent.putExtra("shopId", shopId);
                bundle.putSerializable("preActivity", preActivity);
                bundle.putSerializable("shopProductLableTypeMap", (Serializable) shopProductLableTypeMap);
                intent.putExtras(bundle);
                intent.putExtra("youString", youString);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_bottom_in, 0);
            }
        } else {
            ToastUtil.show("请选择产品");
        }
    }


    /**
     * Flattens the cart into one GoodsContent per checkout line. Plain counts come from
     * selectMap1; each unit in shopProductLableTypeMap is then split off into its own single-unit
     * line priced with its attributes, and lines with no units left are dropped.
     */
    private Map<String, GoodsContent> getSelectMap() {
        Map<String, GoodsContent> select = new HashMap<>();
        for (String title : selectMap1.keySet()) {
            Map<String, String> mapSelect = selectMap1.get(title);
            for (String id : mapSelect.keySet()) {
                String num = mapSelect.get(id);
                int numb = Integer.parseInt(num);
                GoodsContent goodsContent = getContent(id, numb);
                // A product listed under two categories merges into one entry whose count is the
                // sum of both.
                if (select.containsKey(id)) {
                    for (String goodsId : select.keySet()) {
                        if (id.equals(goodsId)) {
                            int a = select.get(goodsId).num;
                            select.get(goodsId).num = a + numb;
                            break;
                        }
                    }
                } else {
                    select.put(id, goodsContent);
                }
            }
        }
        // For each attribute unit, the attribute ids are joined with ",", the names with "/", and
        // the prices are summed. Attribute prices must parse as decimals.
        for (String id : shopProductLableTypeMap.keySet()) {
            List<List<GoodsSelectAttribute>> list = shopProductLableTypeMap.get(id);
            for (int i = 0; i < list.size(); i++) {
                List<GoodsSelectAttribute> a = list.get(i);
                String name = null;
                String splrIds = null;
                double price = 0;
                for (int j = 0; j < a.size(); j++) {
                    GoodsSelectAttribute b = a.get(j);
                    if (splrIds == null) {
                        splrIds = b.id;
                    } else {
                        splrIds = splrIds + "," + b.id;
                    }
                    if (name == null) {
                        name = b.name;
                    } else {
                        name = name + "/" + b.name;
                    }
                    price += Double.parseDouble(b.price);
                }
                if (select.containsKey(id)) {
                    int numb = select.get(id).num;
                    GoodsContent goodsContent = new GoodsContent();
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
                    goodsContent.season = select.get(id).season;
                    goodsContent.num = 1;
                    goodsContent.natureName = name;
                    goodsContent.naturePrice = price;
                    goodsContent.splrIds = splrIds;
                    goodsContent.price = goodsContent.price + price;
                    // The plain entry loses one unit for each unit split off, and the key "id/n"
                    // uses the count before that decrement, so keys stay distinct. Example: p7 at
                    // count 3 and price 10 with units [Hot 0, Large 2] and [Mild 0] yields "p7/3"
                    // at 12, "p7/2" at 10, and "p7" left at count 1.
                    select.get(id).num = numb - 1;
                    String newId = id + "/" + numb;
                    goodsContent.id = newId;
                    select.put(newId, goodsContent);
                }
            }
        }
        // Drops null entries and any entry whose count has reached 0, such as the plain entry when
        // every unit carries attributes.
        Map<String, GoodsContent> select1 = new HashMap<>();
        if (select != null) {
            for (String ie : select.keySet()) {
                GoodsContent good = select.get(ie);
                if (good != null) {
                    int numbler = good.num;
                    if (numbler > 0)
                        select1.put(ie, good);
                }
            }
        }
        // Attribute entries are always kept. A plain entry is kept when type ends at 2: the first
        // same-name entry without a natureName, the entry itself at the latest, stops the scan at 2.
        Map<String, GoodsContent> select2 = new HashMap<>();
        for (String n : select1.keySet()) {
            GoodsContent good = select1.get(n);
            String nann = good.name;
            String natureName = good.natureName;
            int type = 1;
            if (natureName != null) {
                select2.put(n, good);
            } else {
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
            }
        }
        return select2;
    }

    /**
     * Returns a field-by-field copy of the first product in map with this id, with num set to the
     * given count, or null when none matches. Because it is a copy, getSelectMap can change num
     * and price without touching the menu data.
     */
    public GoodsContent getContent(String id, int num) {
        for (GoodsTitle goodsTitle : map.keySet()) {
            for (GoodsContent goodsContent : map.get(goodsTitle)) {
                if (goodsContent.id.equals(id)) {
                    GoodsContent goods = new GoodsContent();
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
                    goods.season = goodsContent.season;
                    goods.natureName = goodsContent.natureName;
                    goods.naturePrice = goodsContent.naturePrice;
                    goods.splrIds = goodsContent.splrIds;
                    goods.price = goodsContent.price;
                    goods.num = num;
                    return goods;
                }
            }
        }
        return null;
    }


    //得到不参加活动的应付金额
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

    /**
     * Recomputes every title count from selectMap1, sets the badge and the empty or non-empty cart
     * layout, then rebuilds selectMap and the total and refreshes the promotion hint. Example: {A:
     * {p1: "2", p2: "1"}, B: {p3: "4"}} gives A 3, B 4 and a badge of 7.
     */
    public void ChangeTitleAndProduct() {//改变数量跟 价格，活动状态
        int cartN = 0;
        int needN = 0;
        for (int i = 0; i < goodsTitleList.size(); i++) {
            needN = 0;
            GoodsTitle title = goodsTitleList.get(i);
            String titleName = title.name;
            // Titles absent from selectMap1 keep whatever needNumber they had, so callers that
            // rebuild the whole cart zero the counts first.
            if (selectMap1.containsKey(titleName)) {
                Map<String, String> mapSelect = selectMap1.get(titleName);
                for (String s : mapSelect.values()) {
                    int goodsNum = Integer.parseInt(s);
                    needN += goodsNum;
                }
                cartN = cartN + needN;
                title.needNumber = needN;
            }
        }
        if (cartN == 0) {
            v_goto_place.setVisibility(View.GONE);//隐藏
            tv_all_price.setVisibility(View.GONE);
            ok_null.setVisibility(View.VISIBLE);
        } else {//显示
            ok_null.setVisibility(View.GONE);
            tv_all_price.setVisibility(View.VISIBLE);
            v_goto_place.setVisibility(View.VISIBLE);
        }

        this.cartNum = cartN;

        tv_title_all_num.setText("" + cartNum);

        // Only the title named by the last button callback is dropped from selectMap1 when its
        // count reaches zero.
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

        selectMap = getSelectMap();
        // The total is taken from the rebuilt selectMap, so attribute prices are included.
        allPrice = changeAllPrice(selectMap);
        tv_all_price.setText("共￥" + CommonUtils.convertDoubleTwoDecimal(allPrice));
        activityMoth(allPrice);
    }

    /**
     * Builds the promotion hint. It first collects each candidate activity with its discount value
     * and sorts them ascending, then finds the largest discount the cart already earns. It then
     * either names the matched activity or stores in youString how much more is needed for the
     * next one.
     */
    private void activityMoth(double allPrice) {
        double noActivityMoney = getNoActivityMoney();
        // activityMoney is the part of the total that promotions may use. For example, a total of
        // 100 with 30 in excluded products leaves 70.
        double activityMoney = allPrice - noActivityMoney;
        if (activitys != null) {
            ArrayList<Hd> hdList = new ArrayList<>();
            for (int i = 0; i < activitys.size(); i++) {
                Preferential.ActivityAndReward activityAndReward = activitys.get(i);
                String specialOfferTypeText = activityAndReward.specialOfferTypeText;
                //前置条件类型（满额条件）
                String preconditionType = activityAndReward.preconditionType;
                //前置条件金额（满额条件）
                double preconditionAmount = activityAndReward.preconditionAmount;
                //优惠类型
                String postconditionType = activityAndReward.postconditionType;
                //优惠金额（优惠类型）
                double postconditionAmount = activityAndReward.postconditionAmount;
                //重复次数
                int repeatCount = activityAndReward.repeatCount;
                // Percentage offers take postconditionAmount in tenths: 8 keeps 80%, so a total of
                // 100 gives a discount of 100 * (1 - 0.8) = 20. This pass applies the rate to the
                // full total.
                if ("满折".equals(specialOfferTypeText) || "立折".equals(specialOfferTypeText)) {
                    if (activityMoney >= preconditionAmount) {
                        Hd hd = new Hd();
                        double x = allPrice * (1 - (postconditionAmount / 10));
                        hd.setHdye(x);
                        hd.setHdIndex(i);
                        hdList.add(hd);
                    }
                }
                // 立减 offers join the candidates without a threshold check in this pass; the second
                // pass does check it.
                if ("立减".equals(specialOfferTypeText)) {
                    Hd hd = new Hd();
                    hd.setHdye(postconditionAmount);
                    hd.setHdIndex(i);
                    hdList.add(hd);
                }
                if ("满减".equals(specialOfferTypeText)) {
                    if (activityMoney >= preconditionAmount) {
                        double x;
                        Hd hd = new Hd();
                        // A repeatCount of -1 leaves the repeats uncapped; otherwise the number of
                        // repeats is capped. Example: threshold 50, reduction 5 and a total of 120
                        // give n = 2 and a discount of 10, or 5 if repeatCount is 1.
                        if (repeatCount == -1) {
                            int n = (int) (allPrice / preconditionAmount);
                            x = n * postconditionAmount;
                            hd.setHdye(x);
                        } else {
                            int n = (int) (allPrice / preconditionAmount);
                            if (n > repeatCount) {
                                x = repeatCount * postconditionAmount;
                            } else {
                                x = n * postconditionAmount;
                            }
                            hd.setHdye(x);
                        }
                        hd.setHdIndex(i);
                        hdList.add(hd);
                    }
                }
                // The gift is valued at the discountPrice of the first related product, so the
                // relation list must be non-empty.
                if ("满送菜".equals(specialOfferTypeText)) {
                    if (activityMoney >= preconditionAmount) {
                        Hd hd = new Hd();
                        List<SpecialOfferProductRelation> a = activityAndReward.specialOfferProductRelations;
                        SpecialOfferProductRelation b = a.get(0);
                        SpecialOfferProduct c = b.specialOfferProduct;
                        double x = c.discountPrice;
                        hd.setHdye(x);
                        hd.setHdIndex(i);
                        hdList.add(hd);
                    }
                }
            }
            // Sorts candidates by discount value in ascending order, so the last entry is the
            // largest possible discount.
            Comparator<Hd> comparator = new Comparator<Hd>() {
                @Override
                public int compare(Hd stu1, Hd stu2) {
                    return stu1.getHdye() > stu2.getHdye() ? 1 : (stu1.getHdye() == stu2.getHdye() ? 0 : -1);
                }
            };

            // 按优惠金额从小到大排序
            Collections.sort(hdList, comparator);
            // mMoney1 becomes the largest discount among the offers the cart already meets, with
            // rates and repeats applied to activityMoney rather than the full total.
            double mMoney1 = 0;
            for (int i = 0; i < activitys.size(); i++) {
                Preferential.ActivityAndReward activityAndReward = activitys.get(i);
                String specialOfferTypeText = activityAndReward.specialOfferTypeText;
                //前置条件类型（满额条件）
                String preconditionType = activityAndReward.preconditionType;
                //前置条件金额（满额条件）
                double preconditionAmount = activityAndReward.preconditionAmount;
                //优惠类型
                String postconditionType = activityAndReward.postconditionType;
                //优惠金额（优惠类型）
                double postconditionAmount = activityAndReward.postconditionAmount;
                //重复次数
                int repeatCount = activityAndReward.repeatCount;
                if ("满折".equals(specialOfferTypeText) || "立折".equals(specialOfferTypeText)) {
                    if (activityMoney >= preconditionAmount) {
                        double x = activityMoney * (1 - (postconditionAmount / 10));
                        if (mMoney1 < x) {
                            mMoney1 = x;
                        }
                    }
                }
                if ("立减".equals(specialOfferTypeText)) {
                    if (activityMoney >= preconditionAmount) {
                        if (mMoney1 < postconditionAmount) {
                            mMoney1 = postconditionAmount;
                        }
                    }
                }
                if ("满送菜".equals(specialOfferTypeText)) {
                    double x;
                    if (activityMoney >= preconditionAmount) {
                        List<SpecialOfferProductRelation> a = activityAndReward.specialOfferProductRelations;
                        SpecialOfferProductRelation b = a.get(0);
                        SpecialOfferProduct c = b.specialOfferProduct;
                        x = c.discountPrice;
                        if (mMoney1 < x) {
                            mMoney1 = x;
                        }
                    }
                }
                if ("满减".equals(specialOfferTypeText)) {
                    double x;
                    if (activityMoney >= preconditionAmount) {
                        if (repeatCount == -1) {
                            int n = (int) (activityMoney / preconditionAmount);
                            x = n * postconditionAmount;
                        } else {
                            int n = (int) (activityMoney / preconditionAmount);
                            if (n > repeatCount) {
                                x = repeatCount * postconditionAmount;
                            } else {
                                x = n * postconditionAmount;
                            }
                        }
                        if (mMoney1 < x) {
                            mMoney1 = x;
                        }
                    }
                }
            }
            // Walks the sorted candidates and stops at the first case that applies. An empty
            // candidate list leaves youString as it was.
            ok_yu.setVisibility(View.GONE);
            for (int i = 0; i < hdList.size(); i++) {
                // An empty cart clears the hint.
                if (allPrice == 0) {
                    ok_yu.setVisibility(View.GONE);
                    youString = null;
                    return;
                }
                // When the cart already earns the largest candidate, its name is written to ok_yu
                // and no hint remains.
                if (mMoney1 >= hdList.get(hdList.size() - 1).hdye) {
                    ok_yu.setVisibility(View.GONE);
                    String name = activitys.get(hdList.get(hdList.size() - 1).getHdIndex()).name;
                    ok_yu.setText("匹配到的活动：" + name);
                    youString = null;
                    return;
                }
                // If even the smallest candidate is not earned and its threshold is still above
                // activityMoney, the hint names it with the remaining amount.
                if (mMoney1 < hdList.get(i).hdye && i == 0) {
                    String hd_tip = activitys.get(hdList.get(i).getHdIndex()).name;
                    double need = activitys.get(hdList.get(i).getHdIndex()).preconditionAmount - activityMoney;
                    if (activitys.get(hdList.get(i).getHdIndex()).preconditionAmount > activityMoney) {
                        // The ".##" pattern prints at most two decimals and no leading zero, so
                        // 7.5 prints as "7.5" and 0.5 as ".5".
                        DecimalFormat df = new DecimalFormat(".##");
                        String st = df.format(need);
                        ok_yu.setVisibility(View.GONE);
                        youString = "优惠提醒：" + hd_tip + "," + "还需要" + st + "元";
                        return;
                    } else {
                        youString = null;
                    }
                }

                // For the largest candidate when it is not earned: a threshold already passed
                // shows it as matched; otherwise the hint names it with the remaining amount and
                // ok_yu gets the previous candidate's name.
                if (mMoney1 < hdList.get(i).hdye && i == hdList.size() - 1 && hdList.size() > 1) {
                    String hd_tip = activitys.get(hdList.get(i).getHdIndex()).name;
                    double need = activitys.get(hdList.get(i).getHdIndex()).preconditionAmount - activityMoney;
                    if (need < 0) {
                        youString = null;
                        ok_yu.setVisibility(View.VISIBLE);
                        ok_yu.setText("匹配到的活动：" + activitys.get(hdList.get(i).getHdIndex()).name);
                    } else {
                        DecimalFormat df = new DecimalFormat(".##");
                        String st = df.format(need);
                        youString = "优惠提醒：" + hd_tip + "," + "还需要" + st + "元";
                        ok_yu.setVisibility(View.GONE);
                        ok_yu.setText("匹配到的活动：" + activitys.get(hdList.get(i - 1).getHdIndex()).name);
                        return;
                    }
                }
                // A middle candidate that is not earned yields a hint with its remaining amount,
                // while ok_yu gets the name of the candidate just below it.
                if (mMoney1 < hdList.get(i).hdye && i > 0 && i < hdList.size() - 1) {
                    String hd_tip = activitys.get(hdList.get(i).getHdIndex()).name;
                    double need = activitys.get(hdList.get(i).getHdIndex()).preconditionAmount - activityMoney;
                    if (need > 0) {
                        DecimalFormat df = new DecimalFormat(".##");
                        String st = df.format(need);
                        youString = "优惠提醒：" + hd_tip + "," + "还需要" + st + "元";
                        ok_yu.setVisibility(View.GONE);
                        ok_yu.setText("匹配到的活动：" + activitys.get(hdList.get(i - 1).getHdIndex()).name);
                        return;
                    } else {
                        youString = null;
                    }
                }
            }
        }
    }


    /**
     * Total units in the cart shown on the badge. ChangeTitleAndProduct sets it, and
     * changeCartAndMoney moves it by one per event.
     */
    public int cartNum = 0;

    /**
     * Returns the live GoodsContent from map, not a copy, for the first product with this id, or
     * null.
     */
    public GoodsContent getContent(String id) {
        for (GoodsTitle goodsTitle : map.keySet()) {
            for (GoodsContent goodsContent : map.get(goodsTitle)) {
                if (goodsContent.id.equals(id)) {
                    return goodsContent;
                }
            }
        }
        return null;
    }

    /**
     * The rows built by change on the last successful load, and also copied into productData.
     */
    protected List<ShopProducts> changeData;


    /**
     * Sums price times num over the given entries and rounds the result to two decimals. Attribute
     * entries count at their combined price with num 1.
     */
    public double changeAllPrice(Map<String, GoodsContent> selectMap) {
        double allPrice = 0.0;
        for (String id : selectMap.keySet()) {
            GoodsContent goods = selectMap.get(id);
            int goodsNum = selectMap.get(id).num;
            allPrice += goods.price * goodsNum;
        }
        return CommonUtils.convertDoubleTwoDecimal(allPrice);
    }

    /**
     * Highlights the category of the row whose index arrives as a string in the "content" extra.
     * Out-of-range indexes are ignored, and nothing changes while
     * startChangeTitleBroadcastReceiver is false or no titles are loaded.
     */
    class ChangeTitleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String indexStr = intent.getStringExtra("content");
            int postion = Integer.parseInt(indexStr);
            if (productData != null && postion < productData.size()) {
                ShopProducts product = productData.get(postion);
                if (goodsTitleList.size() != 0 && startChangeTitleBroadcastReceiver) {
                    String name = product.productName;
                    for (int i = 0; i < goodsTitleList.size(); i++) {
                        String goodTitle = goodsTitleList.get(i).name;
                        // Titles match only a row's productName, which for header rows is the
                        // category name. A product row whose name matches no title leaves every
                        // title unchecked.
                        if (name.equals(goodTitle)) {
                            goodsTitleList.get(i).check = true;
                        } else {
                            goodsTitleList.get(i).check = false;
                        }
                    }
                    goodsTitleAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Applies a one-unit change sent as "key///count///true|false" in the "content" extra, where
     * key is a selectMap key such as "p7" or "p7/3". It updates selectMap, allPrice, the product
     * row count, selectMap1 and the attribute history directly, without rebuilding them from the
     * maps.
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
            double money = 0.0;
            String natureNam = null;
            int tempNum2 = Integer.parseInt(contentNumber);
            // money stays 0 when the key is not in selectMap, so the total does not move for such
            // an event.
            if (selectMap.containsKey(contentId)) {
                money = selectMap.get(contentId).price;
                natureNam = selectMap.get(contentId).natureName;
                changMoney = money;
                if (tempNum2 == 0) {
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
            tv_all_price.setText("共￥" + CommonUtils.convertDoubleTwoDecimal(allPrice));//总价格
            // A key such as "p7/3" is cut back to the product id "p7" to find its rows.
            String contentsId = contentId.split("/")[0];
            String name = null;
            // needSize is the index of the second category's header. For example, a first category
            // with 3 products has its header at 0, rows 1 to 3, and the next header at 4.
            int needSize = needContents.size() + 1;
            for (int i = needSize; i < productData.size(); i++) {
                ShopProducts shopProduct = productData.get(i);
                String id = shopProduct.shopProductId;
                int num = shopProduct.num;
                if (contentsId.equals(id)) {
                    for (int j = i; j >= 0; j--) {
                        int type = productData.get(j).type;
                        if (type == 1) {
                            name = productData.get(j).productName;
                            raName = name;
                            break;
                        }
                    }
                    // The first matching row after the first category is updated. A removal that
                    // finds the row already at 0 clears name and keeps scanning for the same
                    // product under a later category.
                    if (isAdd) {
                        shopProduct.num = num + 1;
                        break;
                    } else {
                        if (num != 0) {
                            shopProduct.num = num - 1;
                            break;
                        } else {
                            name = null;
                        }
                    }
                }
            }
            // Only if nothing matched does the scan fall back to rows 0 through needSize, and
            // there a removal is applied without the zero check.
            if (name == null) {
                for (int i = 0; i <= needSize; i++) {
                    ShopProducts shopProduct = productData.get(i);
                    String id = shopProduct.shopProductId;
                    int num = shopProduct.num;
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
                            break;
                        }
                    }
                }
            }
            // When the category is present, only an existing id entry is changed. A count that
            // reaches 0 removes the entry, or the whole category if that entry was its only one.
            if (selectMap1.containsKey(name)) {
                for (String tit : selectMap1.keySet()) {
                    if (tit.equals(name)) {
                        Map<String, String> sMap = selectMap1.get(tit);
                        for (String gId : sMap.keySet()) {
                            if (gId.equals(contentsId)) {
                                String numb = sMap.get(gId);
                                int num = Integer.parseInt(numb);
                                if (isAdd) {
                                    num = num + 1;
                                    sMap.put(gId, num + "");
                                } else {
                                    num = num - 1;
                                    sMap.put(gId, num + "");
                                    if (sMap.size() == 1 && num == 0) {
                                        selectMap1.remove(name);
                                    } else if (num == 0) {
                                        sMap.remove(gId);
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
            } else {
                // A category not yet in selectMap1 is created with this product at count 1.
                Map<String, String> sMaps = new HashMap<>();
                sMaps.put(contentsId, "1");
                selectMap1.put(name, sMaps);
            }
            productAdapter.notifyDataSetChanged();
            // Attribute history is touched only when the changed entry has attribute names. It is
            // matched against each stored unit by its names joined with "/".
            if (shopProductLableTypeMap != null && shopProductLableTypeMap.size() > 0 && natureNam != null) {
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
                                price += Double.parseDouble(b.price);
                            }
                            if (natureNam.equals(nam)) {

                                // An add appends the same list instance again. A removal drops the
                                // matched unit, or the product's whole history when only one unit
                                // was left.
                                if (list.size() == 1) {
                                    if (!isAdd) {
                                        shopProductLableTypeMap.remove(id);
                                    } else {
                                        list.add(a);
                                    }
                                } else {
                                    if (!isAdd) {
                                        list.remove(i);
                                    } else {
                                        list.add(a);
                                    }
                                }
                                changeCartAndMoney(raName, isAdd, changMoney);
                                return;
                            }
                        }
                        // A product whose stored units include none with these names returns here,
                        // without changing the title count or badge.
                        return;
                    }
                }
            } else {
                changeCartAndMoney(raName, isAdd, changMoney);
            }
        }

        /**
         * Moves the count of the first title named titl and the badge by one. A title that drops
         * to 0 is removed from selectMap1. If no title matches, the badge stays unchanged; the
         * hint is refreshed from the running allPrice either way.
         */
        public void changeCartAndMoney(String titl, Boolean isAd, double money) {
            for (int i = 0; i < goodsTitleList.size(); i++) {
                GoodsTitle tit = goodsTitleList.get(i);
                String tileName = tit.name;
                if (tileName.equals(titl)) {
                    int a = tit.needNumber;
                    if (isAd) {
                        tit.needNumber = a + 1;
                        cartNum = cartNum + 1;
                    } else {
                        tit.needNumber = a - 1;
                        if (tit.needNumber == 0) {
                            selectMap1.remove(titl);
                        }
                        cartNum = cartNum - 1;
                    }
                    break;
                }
            }
            tv_title_all_num.setText(cartNum + "");
            goodsTitleAdapter.notifyDataSetChanged();
            activityMoth(allPrice);
        }
    }

    //点击分类标题时定位到对应的商品
    class GoodsOnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Highlights the tapped category and scrolls the product list to the first row whose
         * productName equals it, normally its header row.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            switch (parent.getId()) {
                case R.id.lv_goods_title:
                    String name = goodsTitleList.get(index).name;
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
                    for (int i = 0; i < productData.size(); i++) {
                        String productName = productData.get(i).productName;
                        if (name.equals(productName)) {
                            position = i;
                            break;
                        }
                    }
                    // Near the end the header cannot reach the top, so scrolling would move the
                    // highlight. Scroll highlighting is paused and the tap is pinned with
                    // OnClickCheck. Example: with 20 rows and the header at 17, 20 - 17 = 3 is at
                    // most 5, so the list is positioned at row 16.
                    if (all - position <= 5) {
                        startChangeTitleBroadcastReceiver = false;
                        position = all - 4;
                        goodsTitleList.get(stand).OnClickCheck = true;
                        goodsTitleAdapter.notifyDataSetChanged();
                    }
                    int a = position;
                    String pos = a + "";
                    lv_goods_content.setSelection(position);
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Undoes the registrations made in onCreate and initView. allPrice returns to zero, while
        // the static cart maps keep their contents until the next initData.
        allPrice = 0;
        BroadcastUtils.unRegister(StoreActivity.storeActivity, changeTitleBroadcastReceiver);
        BroadcastUtils.unRegister(StoreActivity.storeActivity, changeContentNumberBroadcastReceiver);
    }
}
