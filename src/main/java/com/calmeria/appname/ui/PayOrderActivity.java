/*
 * Shows the pay order layout and closes the screen when the injected back button is tapped.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calmeria.aizizhu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PayOrderActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.rl_back)
	private RelativeLayout rl_back;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_pay_order);
		// Must follow setContentView and precede initListener, since rl_back stays null until
		// injected.
		ViewUtils.inject(this);
		initListener();
	}

	private void initListener() {
		rl_back.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rl_back:
			finish();
			break;
		}
		
	}

}
