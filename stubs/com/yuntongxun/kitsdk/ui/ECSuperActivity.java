// Stand-in for the Yuntongxun IM kit: the base of its screens: the kit's top bar above the screen's
// own layout (getLayoutId).
package com.yuntongxun.kitsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.yuntongxun.kitsdk.view.TopBarView;

public abstract class ECSuperActivity extends FragmentActivity {
	private TopBarView topBarView;

	/** The screen's layout, shown under the top bar; 0 for none. */
	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		topBarView = new TopBarView(this);
		root.addView(topBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		int layoutId = getLayoutId();
		if (layoutId != 0) {
			View content = getLayoutInflater().inflate(layoutId, root, false);
			root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		setContentView(root);
	}

	public TopBarView getTopBarView() {
		return topBarView;
	}

	/** Hides the soft keyboard if it is showing. */
	public void hideSoftKeyboard() {
		View focus = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
