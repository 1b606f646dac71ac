/*
 * Fades in a loaded bitmap over 500ms the first time its URI finishes loading, then records the
 * URI so later loads of the same image appear without animation. The record list is static and
 * synchronized, so every listener instance shares it.
 */
package com.calmeria.appname.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载监听:第一次下载显示的图片淡入,之后再显示同一张图片时直接显示
 */
public class AnimateDownloadImageDisplayListener extends SimpleImageLoadingListener {

    /**
     * 已经显示过的图片地址,所有监听共用
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A failed load (null bitmap) or a target that is not an ImageView is neither animated nor
        // recorded.
        if (loadedImage != null && view instanceof ImageView) {
            // contains scans the linked list, so each check takes time proportional to the number
            // of recorded URIs.
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(view, 500);
                displayedImages.add(imageUri);
            }
        }
    }
}
