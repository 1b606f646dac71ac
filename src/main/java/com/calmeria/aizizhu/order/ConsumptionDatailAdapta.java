/*
 * Turns a list of UserOrderItem into rows that cannot be selected. Each row shows the quantity,
 * the product name with an optional label, the line total, and at most one of two tag views,
 * chosen by the item's specificMention text. Row views are recycled through a ViewHolder stored as
 * each row's tag.
 */
package com.calmeria.aizizhu.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.UserOrderItem;
import com.calmeria.appname.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:消费详情adapt
 */
public class ConsumptionDatailAdapta extends BaseAdapter {
    private List<UserOrderItem> userOrderItems = new ArrayList<>();
    private ViewHolder holder;
    private Context context;


    public ConsumptionDatailAdapta(Context context, List<UserOrderItem> userOrderItems) {
        this.context = context;
        // Replaces the empty default with the caller's list reference, so changes the caller makes
        // show after notifyDataSetChanged.
        this.userOrderItems = userOrderItems;
    }

    @Override
    public int getCount() {
        return userOrderItems.size();
    }

    @Override
    public Object getItem(int position) {
        return userOrderItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself as disabled, so the list does not treat any item as selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_cailist, null);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_free_dish = (TextView) convertView.findViewById(R.id.tv_free_dish);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both tags are hidden first because a recycled row may still show one from the item it
        // displayed before.
        holder.tv_status.setVisibility(View.GONE);
        holder.tv_free_dish.setVisibility(View.GONE);
        String specificMention = userOrderItems.get(position).specificMention;
        if (specificMention != null) {
            // The two checks compare against different strings, so at most one tag becomes
            // visible; any other value, or null, leaves both hidden.
            if (specificMention.equals("菜品券赠送")) {
                holder.tv_status.setVisibility(View.VISIBLE);
            }
            if (specificMention.equals("活动赠送")) {
                holder.tv_free_dish.setVisibility(View.VISIBLE);
            }
        }
        String lableDescription = userOrderItems.get(position).lableDescription;
        // When a label is present it is appended in parentheses, so name Tea with label Hot shows
        // as Tea(Hot).
        if (lableDescription != null) {
            holder.tv_name.setText(userOrderItems.get(position).shopProduct.productName + "(" + lableDescription + ")");
        } else {
            holder.tv_name.setText(userOrderItems.get(position).shopProduct.productName);
        }

        holder.tv_num.setText("x"+userOrderItems.get(position).quantity);
        // The shown price is money times quantity: money 12.5 and quantity 2 give 25.0, which
        // CommonUtils then formats after the currency sign.
        holder.tv_price.setText("\u00a5"+ CommonUtils.convertDoubleTwoDecimal(userOrderItems.get(position).money * userOrderItems.get(position).quantity));
        return convertView;
    }
    class ViewHolder{
        TextView tv_num;
        TextView tv_name;
        TextView tv_price;
        TextView tv_status;
        TextView tv_free_dish;
    }
}
