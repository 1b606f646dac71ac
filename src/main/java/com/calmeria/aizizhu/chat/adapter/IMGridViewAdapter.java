/*
 * Binds a list of goods to grid cells showing each item's image, name and price, where the price
 * is built from the discount price plus an optional unit. Cells are reused through a view holder
 * kept in the view tag, and images load asynchronously through the shared image loader.
 */
package com.calmeria.aizizhu.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.IMGoodsResult;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 聊天中"推荐菜"消息的菜品表格适配器:菜品图片、名称和价格
 */
public class IMGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so a caller that edits it must call notifyDataSetChanged; a
     * null list is shown as empty by getCount.
     */
    private List<IMGoodsResult.GoodsEntity> goods;

    public IMGridViewAdapter(Context context, List<IMGoodsResult.GoodsEntity> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the row is inflated and its three views are cached in a holder stored as
        // the view tag; recycled rows reuse that holder and skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_im_goods, null);
            holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IMGoodsResult.GoodsEntity goodsEntity = goods.get(position);
        holder.tv_goods_name.setText(goodsEntity.getProductName());
        // 价格带单位,如"¥100/盒"
        String price = "¥" + (goodsEntity.getDiscountPrice() == null ? "" : goodsEntity.getDiscountPrice());
        // Example: discount price 100 with unit 盒 gives ¥100/盒, and a null price with an empty
        // unit gives just ¥.
        if (!TextUtils.isEmpty(goodsEntity.getProductUnit())) {
            price = price + "/" + goodsEntity.getProductUnit();
        }
        holder.tv_goods_price.setText(price);
        // Runs on every bind, recycled rows included, so each cell is pointed at its current
        // item's image.
        ImageLoader.getInstance().displayImage(goodsEntity.getProductImage(), holder.iv_goods_img,
                ImageLoaderUtil.getOptions());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; one instance lives in each row view's tag.
     */
    static class ViewHolder {
        ImageView iv_goods_img;
        TextView tv_goods_name;
        TextView tv_goods_price;
    }
}
