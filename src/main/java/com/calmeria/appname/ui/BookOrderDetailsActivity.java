/*
 * Shows an order details screen whose back row is its only interactive control, and it closes the
 * screen.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;

/**
 * 订单详情
 */
public class BookOrderDetailsActivity extends Activity implements OnClickListener{

	private RelativeLayout rl_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_bubble_view);
		initView();
		registerListener();
	}

	/**
	 * Must run after initView, since it uses the field that initView sets.
	 */
	private void registerListener() {
     rl_back.setOnClickListener(this);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(com.calmeria.aizizhu.R.id.rl_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.calmeria.aizizhu.R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	    
	}
	
}
