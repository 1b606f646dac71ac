/*
 * Shows the order-placed screen with two links: one opens OrderDishesDetailActivity with the same
 * userOrderId extra this screen received, the other just closes it.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PlaceOrderSuccessActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.tv_look_order)
	private TextView tv_look_order;
	@ViewInject(R.id.tv_keep_look)
	private TextView tv_keep_look;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_order_success);
		ViewUtils.inject(this);
		initListener();
	}

	private void initListener() {
		tv_keep_look.setOnClickListener(this);
		tv_look_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_look_order:
			Intent intent = new Intent(this, OrderDishesDetailActivity.class);
			// Forwards the incoming userOrderId unchanged; if this screen was started without that
			// extra, null is put.
			intent.putExtra("userOrderId",
					this.getIntent().getStringExtra("userOrderId"));
			startActivity(intent);
			break;
		case R.id.tv_keep_look:
			this.finish();
			break;
		}
		// Runs after every click this listener handles, so the screen also closes once the detail
		// view has been launched.
		this.finish();

	}
}
