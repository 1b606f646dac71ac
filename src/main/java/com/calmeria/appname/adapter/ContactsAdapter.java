/*
 * Binds a list of customer-service managers to rows that show an online dot, an avatar, a
 * "shop-name" title, a distance and an address. It also implements SectionIndexer so the first row
 * of each first-letter group shows a letter header. getView fetches the item through getItem and
 * reuses a ViewHolder stored as the view's tag. It picks the avatar and dot from the status string
 * and from whether headPortrait is null. A section is the first char of firstLetter read as an
 * int: getSectionForPosition maps a row to that char, and getPositionForSection scans from the top
 * for the first row with the same char, so headers appear once per group only when rows are sorted
 * by firstLetter.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.CustomManagerGson;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description: 联系人列表适配器
 */
public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

    /**上下文对象环境*/
	private Context context = null;
	/**
	 * Created only when a non-null context is given; getView inflates every new row through it.
	 */
	private LayoutInflater layoutInflater = null;
	
	/**
	 * The caller's list is assigned, not copied; a null list makes getCount return 0 and getItem
	 * return null.
	 */
	private List<CustomManagerGson.CusServiceManager> customManagerDatas;
	
	
	public ContactsAdapter(Context context,List<CustomManagerGson.CusServiceManager> data) {
		customManagerDatas = data;
		this.context = context;
		if (null != this.context) {
			layoutInflater = LayoutInflater.from(context);
		}
	}
	
	// ListView Item设置
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final CustomManagerGson.CusServiceManager customerManager = (CustomManagerGson.CusServiceManager) getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 获取listView的item布局
			convertView = layoutInflater.inflate(R.layout.contact_item, null);
			// 得到各个控件的对象
			viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);// 分类首字母标题
			viewHolder.tvContactName = (TextView) convertView.findViewById(R.id.tv_contact_name);// 联系人名称
			viewHolder.tv_dot = (TextView) convertView.findViewById(R.id.tv_dot);
			viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			
			viewHolder.tv_contact_storeDistance = (TextView) convertView.findViewById(R.id.tv_contact_storeDistance);//距离
			viewHolder.tv_contact_storeName = (TextView) convertView.findViewById(R.id.tv_contact_storeName);//门店地址
			
			// 设置控件集到convertView
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Cleared first because a recycled row may still carry the grey filter from an offline
		// manager; without this an online avatar could be drawn desaturated.
		viewHolder.img_head.clearColorFilter();
		if (null != customerManager.status) {

			// Only status 1 counts as online; any other number selects the grey dot, and a
			// non-numeric string throws NumberFormatException.
			int status = Integer.parseInt(customerManager.status);
			viewHolder.tv_dot.setVisibility(View.VISIBLE);

			// With no portrait URL a bundled drawable is shown instead of loading through
			// ImageLoader.
			if (null == customerManager.headPortrait) {

				if (status == 1) {
					//头像默认图片上线
					viewHolder.img_head.setImageResource(R.drawable.default_user_online);
					//头像右上角点
					viewHolder.tv_dot.setBackgroundResource(R.drawable.dot_online);
				}
				else {
					//灰点
					viewHolder.tv_dot.setBackgroundResource(R.drawable.dot_grey);
					viewHolder.img_head.setImageResource(R.drawable.default_used);
				}
 
			} else{
				if (status == 1) {
					viewHolder.tv_dot.setBackgroundResource(R.drawable.dot_online);
					ImageLoader.getInstance().displayImage(customerManager.headPortrait, viewHolder.img_head,
							ImageLoaderUtil.getOptions());
					
				} else {
					viewHolder.tv_dot.setBackgroundResource(R.drawable.dot_grey);
					// 不在线时头像显示为灰色
					ColorMatrix cm = new ColorMatrix();
					// Saturation 0 makes the matrix a greyscale conversion, used for any status
					// other than 1.
					cm.setSaturation(0);  
					ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
					viewHolder.img_head.setColorFilter(cf); 
					
					// The filter was set on the ImageView before loading starts, so the image that
					// arrives asynchronously is also drawn grey.
					ImageLoader.getInstance().displayImage(customerManager.headPortrait, viewHolder.img_head,
							ImageLoaderUtil.getOptions());
			   }
		   }
		 }else{
			// With no status, the dot is hidden and the online default avatar is set as the
			// image.
			viewHolder.tv_dot.setVisibility(View.GONE);
			viewHolder.img_head.setImageResource(R.drawable.default_user_online);
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为此位置是该分类的第一个position并显示该布局的索引文本值
		if (position == getPositionForSection(section)) {
			// 索引要显示的值(abcde)
			viewHolder.tvCatalog.setVisibility(View.VISIBLE);
			// The header shows the whole firstLetter string, while grouping compares only its
			// first char. For rows with letters "A", "A", "B", row 1 gets section 65,
			// getPositionForSection(65) returns 0, and its header is hidden. Row 2 gets 66, which
			// maps back to 2, so its header shows "B".
			viewHolder.tvCatalog.setText(customerManager.firstLetter);
		} else {
			// 隐藏普通位置的索引文本值
			viewHolder.tvCatalog.setVisibility(View.GONE);
		}
		
		// 获取联系人对象数据为各个条目布局上的控件进行赋值
		if (customerManager.shop.distanceShow != null) {
			viewHolder.tv_contact_storeDistance.setText(customerManager.shop.distanceShow);//距离门店--当前位置
		}
		
		// The title is the shop name, a hyphen, then the manager name.
		viewHolder.tvContactName.setText((customerManager.shop.name+"-"+customerManager.name));//门店名称-联系人名称
		viewHolder.tv_contact_storeName.setText(customerManager.shop.address);//门店地址

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so recycled rows skip findViewById.
	 */
	static private class ViewHolder {
		// 联系人姓名第一个字母的标题--文字显示(用于显示的分类标题)
		TextView tvCatalog = null;
		
		// 联系人名称
		TextView  tvContactName= null;
		TextView tv_contact_name;
		ImageView img_head ;//头像
		
		TextView tv_contact_storeDistance;// 门店距离
		TextView tv_contact_storeName;// 门店地址
		//在线状态点
		TextView tv_dot;
	}

    @Override
    public int getCount() {
        return customManagerDatas == null ? 0 : customManagerDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return customManagerDatas == null ? null : customManagerDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object[] getSections() {
        // No section objects are returned; getView uses only the char-based mapping in the two
        // methods below.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from the top, so each call is O(n) and getView makes one per bound row. It
        // returns the first matching index, or -1 when no row's firstLetter starts with that char.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = customManagerDatas.get(i).firstLetter;
            // firstLetter must be non-null and non-empty here, because charAt(0) throws on an
            // empty string.
            char firstChar = sortStr.charAt(0);
            if (sectionIndex == firstChar) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of firstLetter's first char, for example "B" gives 66; it
        // is -1 only when the list is null.
        return customManagerDatas != null ? customManagerDatas.get(position).firstLetter.charAt(0) : -1;
    }

	
}
