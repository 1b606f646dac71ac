// Stand-in for the Yuntongxun IM kit: the top bar of its screens: a left button, a title and a right
// button. The buttons take the app's ids btn_left and btn_right, so the screen's click listener can
// tell them apart.
package com.yuntongxun.kitsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TopBarView extends LinearLayout {
	private final ImageView leftButton;
	private final TextView titleView;
	private final ImageView rightButton;
	private int style;

	public TopBarView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		leftButton = new ImageView(context);
		leftButton.setId(idNamed(context, "btn_left"));
		addView(leftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(18);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		rightButton = new ImageView(context);
		rightButton.setId(idNamed(context, "btn_right"));
		addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Sets up the bar: the left and right buttons' images (-1 or 0 hides a button), the title text
	 * and who hears the buttons' clicks.
	 */
	public void setTopBarToStatus(int style, int leftDrawable, int rightDrawable, int titleRes,
			View.OnClickListener listener) {
		this.style = style;
		setButton(leftButton, leftDrawable, listener);
		setButton(rightButton, rightDrawable, listener);
		if (titleRes > 0) {
			titleView.setText(titleRes);
		} else {
			titleView.setText("");
		}
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public int getStyle() {
		return style;
	}

	private static void setButton(ImageView button, int drawable, View.OnClickListener listener) {
		if (drawable > 0) {
			button.setImageResource(drawable);
			button.setVisibility(VISIBLE);
			button.setOnClickListener(listener);
		} else {
			button.setVisibility(GONE);
			button.setOnClickListener(null);
		}
	}

	private static int idNamed(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		return id != 0 ? id : View.generateViewId();
	}
}
