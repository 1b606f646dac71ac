/*
 * Lists RefOrder entries as rows showing the creation time and the displayed total. Tapping a row
 * opens DifferenceDetailActivity and passes that RefOrder together with localOrderInfo as intent
 * extras. localOrderInfo is set through setUserOrderInfo; until then it is null, and null is what
 * gets passed.
 */
package com.calmeria.aizizhu.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.RefOrder;
import com.calmeria.appname.domain.UserOrderInfo;
import com.calmeria.appname.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:差额记录adapt
 */
public class DiffAdapta extends BaseAdapter {
    private List<RefOrder> subOrders = new ArrayList<RefOrder>();
    private ViewHolder holder;
    private Context context;
    /**
     * Read when a row is tapped, not when it is built, so setting it later still affects rows
     * already on screen.
     */
    public UserOrderInfo localOrderInfo = null;

    public DiffAdapta(Context context, List<RefOrder> subOrders) {
        this.context = context;
        this.subOrders = subOrders;
    }
    public UserOrderInfo getUserOrderInfo(){
        return localOrderInfo;
    }
    public void setUserOrderInfo(UserOrderInfo userOrderInfo){
        this.localOrderInfo = userOrderInfo;
    }

    @Override
    public int getCount() {
        return subOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return subOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // List item clicks are disabled; taps are handled by the listener attached to each row
        // view in getView.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_diff_item, null);
            holder.tv_diff_time = (TextView) convertView.findViewById(R.id.diff_time_tv);
            holder.diff_money_tv = (TextView) convertView.findViewById(R.id.diff_money_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RefOrder refOrder = subOrders.get(position);
        holder.tv_diff_time.setText(refOrder.creationTime);
        holder.diff_money_tv.setText("\uffe5" +refOrder.totalMoneyShow);
        // A new listener is attached on every bind, so a recycled row opens the RefOrder for its
        // current position rather than its earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("refOrder" + refOrder.toString());
                Intent in = new Intent(context, DifferenceDetailActivity.class);
                // The keys refOder and userInfo must match the names DifferenceDetailActivity
                // reads back with getSerializableExtra.
                in.putExtra("refOder", refOrder);
                in.putExtra("userInfo", localOrderInfo);
                context.startActivity(in);
            }
        });
        return convertView;
    }
    class ViewHolder{
        TextView tv_diff_time;
        TextView diff_money_tv;
    }
}
