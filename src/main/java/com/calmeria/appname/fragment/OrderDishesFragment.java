/*
 * Shows the order page inside ConfirmPayNewActivity, whose selectMap holds the chosen goods keyed
 * by id. The page lists those goods and any recommended goods and shows the running total. It
 * writes the remark, table number and people count back into the activity's fields. Plus and minus
 * buttons in both adapters go through ButtonClickListener, which edits selectMap, rebuilds the
 * list and total, and broadcasts the changed id. The host must be a ConfirmPayNewActivity.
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
import com.calmeria.appname.ui.ConfirmPayNewActivity;
import com.calmeria.appname.utils.BroadcastUtils;
import com.calmeria.appname.utils.CommonUtils;
import com.calmeria.appname.view.MeasureListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDishesFragment extends Fragment {
    private ConfirmPayNewActivity confirmPayNewActivity;
    public EditText et_table_numbers;
    public EditText et_people_numbers;
    private TextView tv_all_price;
    private TextView tv_goto_place;
    private TextView tv_tip;
    /**
     * Shared with confirmContentOrderAdapter, so it is refilled in place rather than replaced.
     */
    private List<GoodsContent> goodsContentList;
    private MeasureListView mListView;
    private EditText etRemark;
    /**
     * Running order total; it is recomputed from goodsContentList after each change.
     */
    private double money = 0;
    ConfirmContentOrderAdapter confirmContentOrderAdapter;
    private LinearLayout ll_recommd;
    private MeasureListView lv_recommed;
    private RecommedContentOrderAdapter adapter1;
    /**
     * Rebuilt on every getContents call, with one entry per selectMap item.
     */
    private ComfirmOrder[] comfirmOrderArray;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.order_dishes_fragment, container, false);
        // initView must run first: it sets confirmPayNewActivity and the views, which initData and
        // setListener both use.
        initView();
        initData();
        setListener();
        return view;
    }

    private void setListener() {
        // Moves the activity's pager to page 1, highlights the dishes tab with its underline and
        // greys out the order tab.
        tv_goto_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPayNewActivity.mViewPager.setCurrentItem(1, true);
                confirmPayNewActivity.tvOrderDishes.setTextColor(Color.parseColor("#F66B34"));
                confirmPayNewActivity.tvOrderDishesLine.setVisibility(View.VISIBLE);
                confirmPayNewActivity.tvOrder.setTextColor(Color.parseColor("#cccccc"));
                confirmPayNewActivity.tvOrderLine.setVisibility(View.GONE);
            }
        });
        etRemark.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remark is stored on every edit, already trimmed.
                confirmPayNewActivity.remark = s.toString().trim();
            }
        });
        // Runs when the field gains or loses focus, so a typed table number is only saved to the
        // activity once focus changes.
        et_table_numbers.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                confirmPayNewActivity.table_number = et_table_numbers.getText().toString().trim();
            }
        });
        et_people_numbers.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                confirmPayNewActivity.people_numbers = et_people_numbers.getText().toString().trim();
            }
        });
    }

    private void initData() {
        // Also fills comfirmOrderArray as a side effect.
        goodsContentList = getContents(confirmPayNewActivity.selectMap);
        tv_tip.setVisibility(View.GONE);
        // The tip is shown if any selected item has season set.
        for (int i = 0; i < goodsContentList.size(); i++) {
            GoodsContent goodC = goodsContentList.get(i);
            if (goodC.season == true) {
                tv_tip.setVisibility(View.VISIBLE);
                break;
            }
        }
        confirmContentOrderAdapter = new ConfirmContentOrderAdapter(confirmPayNewActivity, goodsContentList);
        confirmContentOrderAdapter.setOnclickListener(new ButtonClickListener());
        mListView.setDividerHeight(0);
        // Both lists are disabled so their rows ignore taps; the buttons are handled through
        // ButtonClickListener instead.
        mListView.setEnabled(false);
        mListView.setAdapter(confirmContentOrderAdapter);
        if (confirmPayNewActivity.recommedContents != null&&confirmPayNewActivity.recommedContents.size()>0) {
            adapter1 = new RecommedContentOrderAdapter(confirmPayNewActivity, confirmPayNewActivity.recommedContents);
            adapter1.setOnclickListener(new ButtonClickListener());
            lv_recommed.setDividerHeight(0);
            lv_recommed.setEnabled(false);
            lv_recommed.setAdapter(adapter1);
        } else {
            ll_recommd.setVisibility(View.GONE);
        }
        // Example: items priced 12.5×2 and 8×1 give 33.0, shown to two decimals inside the label
        // text.
        money = getAllPrice(goodsContentList);
        tv_all_price.setText("共￥" + CommonUtils.convertTwoDecimal(money) + "元");
    }

    private void initView() {
        confirmPayNewActivity= (ConfirmPayNewActivity) getActivity();
        mListView = (MeasureListView) view.findViewById(R.id.lv_goods_content);
        tv_all_price = (TextView) view.findViewById(R.id.tv_all_price);
        tv_goto_place = (TextView) view.findViewById(R.id.tv_goto_place);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        etRemark = (EditText) view.findViewById(R.id.et_orderRemark);
        lv_recommed = (MeasureListView) view.findViewById(R.id.lv_recommed);
        ll_recommd = (LinearLayout) view.findViewById(R.id.ll_recommd);
        et_table_numbers = (EditText) view.findViewById(R.id.et_table_numbers);
        et_people_numbers = (EditText) view.findViewById(R.id.et_people_numbers);

    }

    /**
     * Copies the map values into a new list in key-set order. For each entry it also builds a
     * ComfirmOrder: money takes the current price, price takes oldPrice, plus the product id and
     * quantity. An empty map gives an empty list and a zero-length array.
     */
    private List<GoodsContent> getContents(Map<String, GoodsContent> selectMap) {
        List<GoodsContent> list1 = new ArrayList<GoodsContent>();
        comfirmOrderArray = new ComfirmOrder[selectMap.size()];
        int i = 0;
        for (String id : selectMap.keySet()) {
            list1.add(selectMap.get(id));
            ComfirmOrder comfirmOrder = new ComfirmOrder();
            comfirmOrder.money = selectMap.get(id).price;
            comfirmOrder.shopProduct.shopProductId = selectMap.get(id).id;
            comfirmOrder.quantity = selectMap.get(id).num;
            comfirmOrder.price = selectMap.get(id).oldPrice;
            comfirmOrderArray[i] = comfirmOrder;
            i++;
        }
        return list1;
    }

    /**
     * Sums price × num over all items; an empty list gives 0.
     */
    private double getAllPrice(List<GoodsContent> goodsContentList) {
        double money = 0;
        for (int i = 0; i < goodsContentList.size(); i++) {
            money += goodsContentList.get(i).price * goodsContentList.get(i).num;
        }
        return money;

    }

    /**
     * One instance is set on each adapter; the field keeps the last recommended item that was
     * added.
     */
    class ButtonClickListener implements ListViewButtonClickListenerInteface {
        private GoodsContent goodsContent;

        @Override
        public void onButtonClickListener(String id, List<GoodsSelectAttribute> goodsSelectAttributeList, boolean isAdd) {
            // For an item already selected, add raises num and money by one unit price. Remove at
            // num 1 sets num to 0 and drops the entry from selectMap; for example, price 10 with a
            // total of 30 gives 20. Otherwise remove lowers num by one.
            if (confirmPayNewActivity.selectMap.containsKey(id)) {
                double price = confirmPayNewActivity.selectMap.get(id).price;
                GoodsContent content = confirmPayNewActivity.selectMap.get(id);
                if (isAdd) {
                    confirmPayNewActivity.selectMap.get(id).num++;
                    money += price;
                    tv_all_price.setText("共￥" + CommonUtils.convertTwoDecimal(money) + "元");
                } else {
                    if (confirmPayNewActivity.selectMap.get(id).num == 1) {
                        money -= price;
                        tv_all_price.setText("共￥" + CommonUtils.convertTwoDecimal(money) + "元");
                        confirmPayNewActivity.selectMap.get(id).num = 0;
                        confirmPayNewActivity.selectMap.remove(id);
                    } else {
                        money -= price;
                        tv_all_price.setText("共￥" + CommonUtils.convertTwoDecimal(money) + "元");
                        confirmPayNewActivity.selectMap.get(id).num--;
                    }
                }
            } else {
                // An unselected id can only be added. It is looked up in recommedContents and put
                // into selectMap with num 1; if several entries share the id, the last one wins.
                // Removing an unselected id changes nothing here.
                if (isAdd) {
                    for (int i = 0; i < confirmPayNewActivity.recommedContents.size(); i++) {
                        if (confirmPayNewActivity.recommedContents.get(i).id.equals(id)) {
                            goodsContent = confirmPayNewActivity.recommedContents.get(i);
                            goodsContent.num = 1;
                            confirmPayNewActivity.selectMap.put(id, goodsContent);
                        }
                    }

                }
            }
            // The tapped row still writes its count into the list after this call, so the list is
            // rebuilt once that is done.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    // goodsContentList is cleared and refilled rather than replaced, so
                    // confirmContentOrderAdapter sees the new contents. The total is taken from
                    // the rebuilt list, which replaces the step-by-step money value.
                    goodsContentList.clear();
                    goodsContentList.addAll(getContents(confirmPayNewActivity.selectMap));
                    tv_tip.setVisibility(View.GONE);
                    for (int i = 0; i < goodsContentList.size(); i++) {
                        GoodsContent goodC = goodsContentList.get(i);
                        if (goodC.season) {
                            tv_tip.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                    //获取价格
                    money = getAllPrice(goodsContentList);
                    tv_all_price.setText("共￥" + CommonUtils.convertTwoDecimal(money) + "元");
                    confirmContentOrderAdapter.notifyDataSetChanged();
                }
            });
            // Other screens receive the changed item's id as a string under the action name
            // CHANGE_CONTENT_DETAIL.
            String content = id + "";
            BroadcastUtils.sendBrodcast(confirmPayNewActivity, "CHANGE_CONTENT_DETAIL", content);
        }
    }
}
