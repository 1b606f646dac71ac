/*
 * Customizes the IM SDK chat page. A clicked URL opens through an ACTION_VIEW intent, and each
 * custom message gets its view from its summary. Summary "券" content parses as a coupon whose view
 * opens a coupon dialog. Summary "推荐菜" content parses as a goods list: the grid items open a goods
 * dialog and the detail link opens the store screen. Any other summary shows the raw content as
 * text. Both parsers wrap bare content under a named key before Gson reads it, and a parse failure
 * leaves a null result that the views and listeners check before use.
 */
package com.calmeria.aizizhu.chat;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.calmeria.aizizhu.R;
import com.calmeria.aizizhu.chat.adapter.IMGridViewAdapter;
import com.calmeria.appname.domain.IMGoodsResult;
import com.calmeria.appname.domain.IMSingleCoupon;
import com.calmeria.appname.ui.MyCouponActivity;
import com.calmeria.appname.ui.StoreActivity;
import com.calmeria.appname.view.MeasureGridView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingOperationCustom extends IMChattingPageOperateion {
    private static int ITEM_ID_1 = 1;
    private static int ITEM_ID_2 = 2;






    public ChattingOperationCustom(Pointcut paramPointcut) {
        super(paramPointcut);
    }


    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        fragment.startActivity(intent);
        return false;
    }

    /**
     * Builds a custom message whose content is a JSON object with a myData1 string and type 1,
     * gives it a fixed summary, and sends it through the conversation's sender with 120L as the
     * second argument and no callback.
     */
    protected void sendMessege(YWConversation conversation) {
        YWMessageBody msgBody = new YWMessageBody();
        JSONObject contentJSON = new JSONObject();
        try {
            contentJSON.put("myData1", "自定义数据4");
            contentJSON.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgBody.setContent(contentJSON.toString());
        msgBody.setSummary("消息摘要");
        YWMessage customMsg = YWMessageChannel
            .createCustomMessage(msgBody);
        conversation.getMessageSender().sendMessage(customMsg, 120L, null);
    }
    /**
     * Shared by the detail-link and coupon-dialog click handlers, each of which assigns a fresh
     * intent just before startActivity.
     */
    protected Intent intent;
    @Override
    public View getCustomMessageView(final Fragment fragment, YWMessage msg) {
        YWMessageBody body = msg.getMessageBody();
        String content = body.getContent();
        String summary = body.getSummary();
            if("券".equals(summary)){
                LinearLayout layout = (LinearLayout) View.inflate(fragment.getActivity(), R.layout.demo_custom_tribe_msg_layout, null);
                TextView msg_content = (TextView) layout.findViewById(R.id.msg_content);
                IMSingleCoupon couponArray =null;
                try {
                    // Content may arrive already wrapped or as a bare object; a bare {"title":"x"}
                    // becomes {"coupon":{"title":"x"}}, so Gson reads it as IMSingleCoupon with
                    // the object under the coupon key.
                    if(!content.contains("{\"coupon\":")){
                         content = "{\"coupon\":"+content+"}";
                    }
                    Gson gson = new Gson();
                    couponArray = gson.fromJson(content, IMSingleCoupon.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if(couponArray != null && couponArray.getCoupon() != null){
                    msg_content.setText(couponArray.getCoupon().getTitle());
                }else{
                    msg_content.setText("格式出错");
                }
                layout.setOnClickListener(new DialogOnClickListener(fragment, couponArray));
                return layout;
            }else if ("推荐菜".equals(summary)) {
                String jsonStr = content;
                // Same wrapping for goods: a bare array such as [{...},{...}] becomes
                // {"goods":[{...},{...}]} before parsing.
                if(!content.contains("{\"goods\":")){
                    jsonStr = "{\"goods\":"+content+"}";
                }
                Gson gson = new Gson();
                IMGoodsResult parsedGoods = null;
                try {
                    parsedGoods = gson.fromJson(jsonStr,IMGoodsResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the anonymous listeners below can capture it.
                final IMGoodsResult iMGoodsResult = parsedGoods;
                RelativeLayout layout = (RelativeLayout) View.inflate(fragment.getActivity(), R.layout.im_goods_layout, null);
                MeasureGridView gv_goods = (MeasureGridView) layout.findViewById(R.id.gv_goods);
                TextView tv_look_detail = (TextView) layout.findViewById(R.id.tv_look_detail);
                tv_look_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing when parsing failed or the list is empty; otherwise it
                        // opens the store for the first item's shop id.
                        if(iMGoodsResult == null || iMGoodsResult.getGoods() == null || iMGoodsResult.getGoods().isEmpty()){
                            return;
                        }
                        intent = new Intent(fragment.getActivity(), StoreActivity.class);
                        intent.putExtra("shopId", iMGoodsResult.getGoods().get(0).getShopId());
                        fragment.startActivity(intent);
                    }
                });
                // getDimension returns pixels. One item sets the grid width to exactly that value,
                // and two items to twice it minus 40, so 150px gives 260px. Three or more use
                // three columns and keep the layout's own width. The -2 height is
                // LayoutParams.WRAP_CONTENT.
                float gv_width = fragment.getActivity().getResources().getDimension(R.dimen.item_im_goods);
                if(iMGoodsResult != null && iMGoodsResult.getGoods() != null){
                    if(iMGoodsResult.getGoods().size()>=3){
                        gv_goods.setNumColumns(3);
                    }else if(iMGoodsResult.getGoods().size() == 1){
                        gv_goods.setNumColumns(1);
                        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams((int)gv_width,-2);
                        gv_goods.setLayoutParams(linearParams);
                    }else if(iMGoodsResult.getGoods().size() == 2){
                        gv_goods.setNumColumns(2);
                        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams((int)gv_width*2-40,-2);
                        gv_goods.setLayoutParams(linearParams);
                    }
                    // An empty list matches none of the branches above, so the grid keeps its
                    // layout-defined columns and gets an adapter with no items.
                    IMGridViewAdapter iMGridViewAdapter = new IMGridViewAdapter(fragment.getActivity(), iMGoodsResult.getGoods());
                    gv_goods.setAdapter(iMGridViewAdapter);

                    gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // arg2 is the clicked position, an index into the same list the
                            // adapter was built from.
                            showGoodsDialog(fragment, iMGoodsResult.getGoods().get(arg2));
                        }
                    });
                }
                return layout;
            }
            else {
                TextView tv = new TextView(fragment.getActivity());
                tv.setText(content);
                return tv;
            }
    }


    /**
     * Does nothing for a null entry. Otherwise fills a dialog with the image loaded through
     * ImageLoader, the name, the price as ￥ followed by discount price, a slash and unit (for
     * example ￥12.5/kg), and the description.
     */
    protected void showGoodsDialog(final Fragment fragment, IMGoodsResult.GoodsEntity goodsEntity){
        if(goodsEntity != null){
            final Dialog dialog = new Dialog(fragment.getActivity(), R.style.dialog);
            View view = View.inflate(fragment.getActivity(), R.layout.dialog_goods, null);
            ImageView iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            TextView tv_description = (TextView) view.findViewById(R.id.tv_description);

            ImageLoader.getInstance().displayImage(goodsEntity.getProductImage(), iv_goods_img);
            tv_name.setText(goodsEntity.getProductName());
            tv_price.setText("￥"+goodsEntity.getDiscountPrice()+"/"+goodsEntity.getProductUnit());
            tv_description.setText(goodsEntity.getDesCription());

            dialog.setContentView(view);
            dialog.show();
        }
    }







    /**
     * Shows nothing unless the parsed result holds a coupon entry. Title and name fill the text
     * views, and the background follows the type: VOUCHER, PRODUCT_COUPON and DISCOUNT_COUPON each
     * have their own drawable, and any other type keeps the layout's default.
     */
    protected void showCouponDialog(final Fragment fragment, final IMSingleCoupon couponArray){
        if(couponArray != null && couponArray.getCoupon() != null){
            IMSingleCoupon.CouponEntity couponEntity = couponArray.getCoupon();
            final Dialog dialog = new Dialog(fragment.getActivity(), R.style.dialog);
            View view = View.inflate(fragment.getActivity(), R.layout.dialog_coupon, null);
            TextView tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            TextView tv_coupon_title = (TextView) view.findViewById(R.id.tv_coupon_title);
            TextView tv_use_time = (TextView) view.findViewById(R.id.tv_use_time);
            RelativeLayout rl_couponbg = (RelativeLayout) view.findViewById(R.id.rl_couponbg);
            TextView tv_watchCoupon = (TextView) view.findViewById(R.id.tv_watchCoupon);

            tv_coupon_title.setText(couponEntity.getTitle());
            if("VOUCHER".equals(couponEntity.getType())){
                rl_couponbg.setBackgroundResource(R.drawable.service_check_cashcoupon);
            }else if("PRODUCT_COUPON".equals(couponEntity.getType())){
                rl_couponbg.setBackgroundResource(R.drawable.service_check_dishcoupon);
            }else if("DISCOUNT_COUPON".equals(couponEntity.getType())){
                rl_couponbg.setBackgroundResource(R.drawable.service_check_discountcoupon);
            }
            tv_shop_name.setText(couponEntity.getName());
            // Opens MyCouponActivity and then dismisses the dialog, which is why dialog is final.
            tv_watchCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(fragment.getActivity(), MyCouponActivity.class);
                    fragment.startActivity(intent);
                    dialog.dismiss();
                }
            });

            dialog.setContentView(view);
            dialog.show();
        }
    }



    /**
     * Inner class so it can call the outer showCouponDialog; it holds the parsed coupon, possibly
     * null, and the fragment that the dialog is built from.
     */
    class DialogOnClickListener implements View.OnClickListener{
        private IMSingleCoupon iMSingleCoupon;
        private Fragment fragment;
        public DialogOnClickListener(Fragment context, IMSingleCoupon iMSingleCoupon){
            this.iMSingleCoupon = iMSingleCoupon;
            fragment = context;
        }
        @Override
        public void onClick(View v) {
            if(iMSingleCoupon != null){
                showCouponDialog(fragment, iMSingleCoupon);
            }
        }
    }
}
