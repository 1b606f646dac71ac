/*
 * Shows a list of book orders with a back button. An adapter built from this context supplies the
 * rows. Tapping any row opens the order details screen, and the back row closes this screen.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;
import com.calmeria.appname.adapter.BookOrderAdapter;

/**
 * 订单界面
 */
public class BookOrderActivity extends Activity implements OnClickListener, OnItemClickListener{

	private RelativeLayout rl_back;
	private ListView lv_book_order;
	
	private BookOrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_newer_guide_dialog);
		initView();
		registerListener();
	}

	private void registerListener() {
     rl_back.setOnClickListener(this);
     lv_book_order.setOnItemClickListener(this);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(com.calmeria.aizizhu.R.id.rl_back);
		lv_book_order = (ListView) findViewById(com.calmeria.aizizhu.R.id.lv_book_order);
		// The adapter is attached while views are being bound, so the list has data before any
		// listener is registered.
		adapter = new BookOrderAdapter(this);
		lv_book_order.setAdapter(adapter);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position and id are not passed on, so every row opens the same details screen
		// with no extras.
		Intent intent = new Intent(this,BookOrderDetailsActivity.class);
		startActivity(intent);
	}
	
}
