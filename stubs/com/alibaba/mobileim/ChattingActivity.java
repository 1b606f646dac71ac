// Stand-in for Alibaba's IM kit: its chat screen, a plain activity (declared in the app's manifest)
// holding the chat page (ChattingFragment) of the conversation with one user.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

public class ChattingActivity extends FragmentActivity {
	static final String EXTRA_TARGET_ID = "extraUserId";
	static final String EXTRA_APP_KEY = "extraAppKey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		setContentView(container);
		if (savedInstanceState == null) {
			ChattingFragment fragment = new ChattingFragment();
			Bundle arguments = new Bundle();
			arguments.putString(EXTRA_TARGET_ID, getIntent().getStringExtra(EXTRA_TARGET_ID));
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
		}
	}
}
