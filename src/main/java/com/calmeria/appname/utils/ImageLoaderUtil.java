/*
 * Provides shared Universal Image Loader display options and the loader's global setup. Both
 * option getters build their DisplayImageOptions on first call and store them on AppContext
 * fields, so later calls return the same object. initImageLoader must run before any image is
 * loaded.
 */
package com.calmeria.appname.utils;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.application.AppContext;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtil {
	
	public static DisplayImageOptions getOptions(){
		AppContext mApp = AppContext.instance;
		// Caches images in memory and on disk, honours EXIF orientation and rounds corners with a
		// 5-pixel radius.
		if(mApp.options==null){
			mApp.options = new DisplayImageOptions.Builder()

			.cacheInMemory(true)

			.cacheOnDisk(true)

			.considerExifParams(true)
			
			.displayer(new RoundedBitmapDisplayer(5)).build();
		}
		return mApp.options;
	}
	
	public static DisplayImageOptions getImgHeadOptions(){
		AppContext mApp = AppContext.instance;
		if(mApp.optionsImgHead==null){
			mApp.optionsImgHead = new DisplayImageOptions.Builder()

			.showImageOnLoading(R.drawable.login_head_on).showImageForEmptyUri(R.drawable.login_head_on).showImageOnFail(R.drawable.login_head_on)

			.cacheInMemory(true)

			.cacheOnDisk(true)

			.considerExifParams(true)
			
			.displayer(new RoundedBitmapDisplayer(5)).build();
		}
		return mApp.optionsImgHead;
	}
	

	public static void initImageLoader(){
		// Worker priority is NORM_PRIORITY - 2, i.e. 3; the LIFO queue loads the most recently
		// requested images first; cached bitmaps are capped at 600x200 and disk files are named by
		// the MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppContext.instance)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .memoryCacheExtraOptions(600, 200)
        .diskCacheExtraOptions(600, 200, null)
        .writeDebugLogs()
        .build();
		
		ImageLoader.getInstance().init(config);
	}

}
