/*
 * Shows one route to a store, built only from intent extras: transport type, route name, distance,
 * duration, store name and a list of step texts. The transport type picks the words for the bar
 * title and the fallback route name. Duration and distance are joined into one info line. The
 * steps fill a simple list through an ArrayAdapter.
 */
package com.calmeria.appname.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.aizizhu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条到店路线的详情：方式、距离、用时和每一步
 */
public class RouteDetailActivity extends Activity implements View.OnClickListener {

	private static final int DRIVE = 0;
	private static final int BUS = 1;
	/**
	 * These three codes match the page order used by RouteActivity: drive is 0, bus is 1, walk is
	 * 2.
	 */
	private static final int WALK = 2;

	private RelativeLayout rl_back;
	private TextView tv_bar_title;
	private TextView tv_route_name;
	private TextView tv_route_info;
	private TextView tv_store_name;
	private ListView lv_route_steps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);
		initView();
		bindData();
		rl_back.setOnClickListener(this);
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
		tv_route_name = (TextView) findViewById(R.id.tv_route_name);
		tv_route_info = (TextView) findViewById(R.id.tv_route_info);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		lv_route_steps = (ListView) findViewById(R.id.lv_route_steps);
	}

	@SuppressWarnings("unchecked")
	private void bindData() {
		Intent intent = getIntent();
		int vehicleType = intent.getIntExtra("vehicleType", DRIVE);
		String routeName = intent.getStringExtra("routeName");
		String distance = intent.getStringExtra("distance");
		String duration = intent.getStringExtra("duration");
		String storeName = intent.getStringExtra("storeName");
		// The "steps" extra must be a serializable List of String. A null becomes an empty list,
		// so the adapter just shows no rows.
		List<String> steps = (List<String>) intent.getSerializableExtra("steps");
		if (steps == null) {
			steps = new ArrayList<String>();
		}

		String vehicleName;
		// Any code other than BUS or WALK, including a missing extra, is shown as driving.
		switch (vehicleType) {
		case BUS:
			vehicleName = "公交";
			break;
		case WALK:
			vehicleName = "步行";
			break;
		default:
			vehicleName = "驾车";
			break;
		}
		tv_bar_title.setText(vehicleName + "路线");
		tv_route_name.setText(TextUtils.isEmpty(routeName) ? vehicleName : routeName);
		StringBuilder info = new StringBuilder();
		// Example: duration "25分钟" and distance "3.2公里" give "约25分钟 | 3.2公里". With only a distance
		// it is just "3.2公里", and with neither the line is empty.
		if (!TextUtils.isEmpty(duration)) {
			info.append("约").append(duration);
		}
		if (!TextUtils.isEmpty(distance)) {
			if (info.length() > 0) {
				info.append(" | ");
			}
			info.append(distance);
		}
		tv_route_info.setText(info.toString());
		// A null store name is shown as an empty text after the label, not as "null".
		tv_store_name.setText("终点：" + (storeName == null ? "" : storeName));
		// Each step string fills tv_route_step inside one item_route_detail_step row.
		lv_route_steps.setAdapter(new ArrayAdapter<String>(this, R.layout.item_route_detail_step,
				R.id.tv_route_step, steps));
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
