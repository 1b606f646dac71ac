/*
 * A dialog without a title that closes on an outside touch. Each time it is shown, its window is
 * set to 85% of the screen width, with content height, and centered. The caller supplies the
 * content view; the window attributes are applied after super.show().
 */
package com.calmeria.appname.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 支付方式、提示、商品详情等内容自定义的对话框：
 * 由调用者setContentView，居中显示，宽度为屏幕宽度的85%，点击外部关闭
 */
public class PayDialog extends Dialog {

	/** 对话框宽度占屏幕宽度的比例 */
	private static final float WIDTH_RATIO = 0.85f;

	public PayDialog(Context context, int theme) {
		super(context, theme);
		// A window feature must be requested before content is added, so it is done here, before
		// the caller's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		super.show();
		Window window = getWindow();
		if (window != null) {
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			WindowManager.LayoutParams params = window.getAttributes();
			// Example: a 1080 px wide screen gives a 918 px wide dialog.
			params.width = (int) (metrics.widthPixels * WIDTH_RATIO);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
		}
	}
}
