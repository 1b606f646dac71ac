/*
 * Shows the routes to one store on three swipeable pages, driving, bus and walking, each tied to a
 * radio button. Coordinates and the store name come from the starting intent. The coordinates are
 * kept in public fields and the name goes to the page adapter. Swiping a page checks the matching
 * radio button, and checking a button moves the pager. Pages 0, 1 and 2 pair with rb_drive, rb_bus
 * and rb_walk in both directions.
 */
package com.calmeria.appname.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.adapter.MapRouteAdapter;

/**
 * 到店路线：驾车、公交、步行三页，每页一个RouteFragment
 */
public class RouteActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/** 店铺坐标，RouteFragment作为终点读取 */
	public double storeLatitude;
	/**
	 * Like storeLatitude, this falls back to 0 when the intent carries no such extra.
	 */
	public double storeLongitude;

	private String storeName;
	private RelativeLayout rl_back;
	private TextView tv_bar_title;
	private RadioGroup rg_route;
	private RadioButton rb_drive;
	private RadioButton rb_bus;
	private RadioButton rb_walk;
	private ViewPager vp_route;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		// initData runs before initView because the adapter built in initView needs storeName.
		initData();
		initView();
		setListener();
	}

	private void initData() {
		Intent intent = getIntent();
		storeLatitude = intent.getDoubleExtra("storeLatitude", 0);
		storeLongitude = intent.getDoubleExtra("storeLongitude", 0);
		storeName = intent.getStringExtra("storeName");
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		rg_route = (RadioGroup) findViewById(R.id.rg_route);
		rb_drive = (RadioButton) findViewById(R.id.rb_drive);
		rb_bus = (RadioButton) findViewById(R.id.rb_bus);
		rb_walk = (RadioButton) findViewById(R.id.rb_walk);
		vp_route = (ViewPager) findViewById(R.id.vp_route);
		tv_bar_title.setText(R.string.topbar_title_search_route);
		vp_route.setAdapter(new MapRouteAdapter(getSupportFragmentManager(), storeName));
		// A limit of 2 keeps all three route pages alive, so switching tabs does not rebuild a
		// page or repeat its route lookup.
		vp_route.setOffscreenPageLimit(2);
		// This runs before setListener adds the radio listener, so it only marks the button and
		// does not move the pager, which starts at page 0 anyway.
		rb_drive.setChecked(true);
	}

	private void setListener() {
		rl_back.setOnClickListener(this);
		rg_route.setOnCheckedChangeListener(this);
		vp_route.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					rb_drive.setChecked(true);
					break;
				case 1:
					rb_bus.setChecked(true);
					break;
				case 2:
					rb_walk.setChecked(true);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids without a page fall through to default and leave the pager where it is.
		switch (checkedId) {
		case R.id.rb_drive:
			vp_route.setCurrentItem(0);
			break;
		case R.id.rb_bus:
			vp_route.setCurrentItem(1);
			break;
		case R.id.rb_walk:
			vp_route.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}
}
