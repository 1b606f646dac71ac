/*
 * Supplies ad banner pages to a ViewPager. Each page is a new full-size ImageView whose picture
 * loads asynchronously with a download-animation listener, and whose content description is the ad
 * title.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmeria.appname.domain.HomePicBean;
import com.calmeria.appname.utils.ImageLoaderUtil;
import com.calmeria.appname.view.AnimateDownloadImageDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页广告轮播图适配器,每页一张广告图片
 */
public class HomeAdAdapter extends PagerAdapter {
	private List<HomePicBean.PicData> picList;
	private Context context;

	public HomeAdAdapter(List<HomePicBean.PicData> picList, Context context) {
		this.picList = picList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return picList == null ? 0 : picList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page object, so an identity check is the
		// whole test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		HomePicBean.PicData picData = picList.get(position);
		imageView.setContentDescription(picData.adTitle);
		ImageLoader.getInstance().displayImage(picData.adImage, imageView,
				ImageLoaderUtil.getOptions(), new AnimateDownloadImageDisplayListener());
		// The view has to be added to the container here, because the pager does not add it;
		// destroyItem later removes this same object.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view keeps off-screen pages out of the container; a new ImageView is built
		// if that page comes back.
		container.removeView((View) object);
	}
}
