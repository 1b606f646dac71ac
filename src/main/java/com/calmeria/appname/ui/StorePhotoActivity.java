/*
 * Shows a grid of shop photos with a back button. onCreate sets the layout, looks up the grid and
 * back view, attaches the click handler, then sets a StorePhotoAdapter built from this activity as
 * the grid's adapter.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.StorePhotoAdapter;

/**
 * 更多照片
 */
public class StorePhotoActivity extends Activity implements OnClickListener{

	private RelativeLayout rl_back;
	private GridView gridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_store_photo);
		
		initView();
		
		registerListener();
		
		bindData();
	}
	
	private void registerListener() {
		rl_back.setOnClickListener(this);
	}

	/**
	 * 向适配器设置数据
	 */
	private void bindData() {
		// The adapter receives only the context, so the grid content comes from StorePhotoAdapter
		// itself.
		StorePhotoAdapter adapter = new StorePhotoAdapter(this);
		gridView.setAdapter(adapter);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		gridView = (GridView)findViewById(R.id.gridview);
		rl_back = (RelativeLayout)findViewById(R.id.rl_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back: finish();break;
		default:
			break;
		}
	}
}
