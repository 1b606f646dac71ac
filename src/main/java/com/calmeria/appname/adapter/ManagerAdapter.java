/*
 * Lists customer service managers, each row showing an avatar, an online dot, and the manager's
 * name and phone number. getView picks the avatar and dot from status and headPortrait. It then
 * fills the name and number according to the manager's check value; when check is 2 it splits the
 * number over three text views so the part matching the search text is highlighted. Rows are
 * inflated once through the constructor's LayoutInflater and cached in a ViewHolder tag. The tag
 * also keeps the number views' original colours, so reused rows can be restored after a highlight.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.CustomManagerGson;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ManagerAdapter extends BaseAdapter {

	private List<CustomManagerGson.CusServiceManager> customerContacts = null;
	private Context context = null;
	private String search = null;
	private LayoutInflater layoutInflater = null;

	/**
	 * The no-argument form leaves the list null, so getCount reports zero rows.
	 */
	public ManagerAdapter() {

	}

	public ManagerAdapter(Context context,
			List<CustomManagerGson.CusServiceManager> customerContacts, String search) {
		this.customerContacts = customerContacts;
		this.context = context;
		this.search = search;
		// The inflater is created only when a context is given. getView inflates new rows through
		// it.
		if (context != null) {
			layoutInflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		return customerContacts == null ? 0 : customerContacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the manager object itself, which getView casts back. A null list yields null.
		return customerContacts == null ? null : customerContacts
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomManagerGson.CusServiceManager cusServiceManager = (CustomManagerGson.CusServiceManager) getItem(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.search_manager_item,
					null);
			viewHolder.tv_contact_numble1 = (TextView) convertView
					.findViewById(R.id.tv_contact_numble1);
			viewHolder.tv_contact_numble2 = (TextView) convertView
					.findViewById(R.id.tv_contact_numble2);
			viewHolder.tv_contact_numble3 = (TextView) convertView
					.findViewById(R.id.tv_contact_numble3);
			viewHolder.tv_contact_name = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			viewHolder.tv_dot=(TextView) convertView
					.findViewById(R.id.tv_dot);
			viewHolder.img_head=(ImageView) convertView
					.findViewById(R.id.img_head);
			// These colours are captured at inflation, before any highlight colour is applied, so
			// the layout's own colours can be put back when a reused row is rebound.
			viewHolder.numble1Colors = viewHolder.tv_contact_numble1.getTextColors();
			viewHolder.numble2Colors = viewHolder.tv_contact_numble2.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// check decides how the name and number are laid out. Only the values 1 and 2 change the
		// texts.
		int check = cusServiceManager.check;
		
		// The filter is cleared first because a recycled row may still carry the grey filter from
		// an offline manager.
		viewHolder.img_head.clearColorFilter();
		if (cusServiceManager.status!=null) {
			// status must be a numeric string: 1 means online and any other number means offline.
			// A non-numeric value makes Integer.parseInt throw NumberFormatException.
			int status =Integer.parseInt(cusServiceManager.status);
			viewHolder.tv_dot.setVisibility(View.VISIBLE);
			// Without a portrait URL, bundled default images are shown, with a separate image for
			// online managers.
			if (cusServiceManager.headPortrait==null) {
				if (status==1) {
					viewHolder.img_head.setImageResource(R.drawable.default_user_online);
					viewHolder.tv_dot.setBackgroundResource(R.drawable.dot_online);
				}else {
					viewHolder.tv_dot.setBackgroundResource(R.drawable.dot_grey);
					viewHolder.img_head.setImageResource(R.drawable.default_user);
				}
				
			}else {
				if (status==1) {
					//在线
					viewHolder.tv_dot.setBackgroundResource(R.drawable.dot_online);
					ImageLoader.getInstance().displayImage(cusServiceManager.headPortrait,viewHolder.img_head, ImageLoaderUtil.getOptions());
				}else {
					viewHolder.tv_dot.setBackgroundResource(R.drawable.dot_grey);
					//不在线，置灰图片
					 ColorMatrix cm = new ColorMatrix();  
					 // Saturation 0 turns the matrix into a greyscale filter, so the portrait
					 // loaded next is drawn grey while the manager is offline.
					 cm.setSaturation(0); 
					 ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm); 
					 viewHolder.img_head.setColorFilter(cf); 
					 ImageLoader.getInstance().displayImage(cusServiceManager.headPortrait,viewHolder.img_head, ImageLoaderUtil.getOptions());
				}
			}
		}else {
			// Without any status, the dot is hidden with GONE, so it takes no space.
			viewHolder.tv_dot.setVisibility(View.GONE);
			viewHolder.img_head.setBackgroundResource(R.drawable.default_user_online);
		}
		
		// With check 1, the full number goes into the first number view with no highlighting.
		if (check == 1) {
			viewHolder.tv_contact_name.setText(cusServiceManager.name);
			viewHolder.tv_contact_numble1.setText(cusServiceManager.mobilePhone);
		}
		if (check == 2) {
			viewHolder.tv_contact_name.setText(cusServiceManager.name);
			String numble = cusServiceManager.mobilePhone;
			// Search text at the start: number 13812345678 with search 138 shows 138 highlighted,
			// then 12345678 in the saved original colour.
			if (numble.startsWith(search)) {
				viewHolder.tv_contact_numble1.setText(search);
				// The highlight is a fixed ARGB int. Whichever number view is not highlighted gets
				// its saved colours back.
				viewHolder.tv_contact_numble1.setTextColor(-1761532);
				viewHolder.tv_contact_numble2.setText(numble.substring(search
						.toCharArray().length));
				viewHolder.tv_contact_numble2.setTextColor(viewHolder.numble2Colors);
				viewHolder.tv_contact_numble3.setText("");
			} else if (numble.endsWith(search)) {
				// Search text at the end: with search 678, lastIndexOf gives 8, so 13812345 stays
				// plain and 678 is highlighted after it.
				int nu = numble.lastIndexOf(search);
				viewHolder.tv_contact_numble2.setText(search);
				viewHolder.tv_contact_numble2.setTextColor(-1761532);
				viewHolder.tv_contact_numble1.setText(numble.substring(0, nu));
				viewHolder.tv_contact_numble1.setTextColor(viewHolder.numble1Colors);
				viewHolder.tv_contact_numble3.setText("");
			} else {
				// Search text in the middle: with search 234, indexOf gives 4, so the three views
				// show 1381, then 234 highlighted, then the rest from index 3 + 4 = 7, which is
				// 5678.
				int nu = numble.indexOf(search);
				viewHolder.tv_contact_numble1.setText(numble.substring(0, nu));
				viewHolder.tv_contact_numble1.setTextColor(viewHolder.numble1Colors);
				viewHolder.tv_contact_numble2.setText(search);
				viewHolder.tv_contact_numble2.setTextColor(-1761532);
				viewHolder.tv_contact_numble3.setText(numble.substring(
						search.toCharArray().length + nu, numble.length()));
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_contact_name = null;
		TextView tv_contact_numble1 = null;
		TextView tv_contact_numble2 = null;
		TextView tv_contact_numble3 = null;
		TextView tv_dot=null;
		ImageView img_head=null;
		ColorStateList numble1Colors = null;
		ColorStateList numble2Colors = null;
	}
}
