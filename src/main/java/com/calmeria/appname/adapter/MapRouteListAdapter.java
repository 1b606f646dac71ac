/*
 * Lists routes as numbered rows showing name, distance and duration, plus a step line for routes
 * whose vehicleType is 1. Each row view is inflated once from item_map_route, and its child views
 * are kept in a ViewHolder tag. Row numbers come from the list position, not from any field of
 * Route.
 */
package com.calmeria.appname.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.aizizhu.R;
import com.calmeria.appname.domain.Route;

import java.util.List;

public class MapRouteListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Route> routes;

	public MapRouteListAdapter(Context mContext,List<Route> routes) {
		this.mContext=mContext;
		this.routes=routes;
	}

	@Override
	public int getCount() {
		// routes must be non-null, because its size is read directly.
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {

		ViewHolder holder;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = View.inflate(mContext, R.layout.item_map_route, null);
			holder.tv_routeName = (TextView) convertview.findViewById(R.id.tv_routeName);
			holder.tv_duration = (TextView) convertview.findViewById(R.id.tv_duration);
			holder.tv_distance = (TextView) convertview.findViewById(R.id.tv_distance);
			holder.line_right = convertview.findViewById(R.id.line_right);
			holder.tv_step = (TextView) convertview.findViewById(R.id.tv_step);
			holder.tv_number=(TextView) convertview.findViewById(R.id.tv_number);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		// Distance and duration are shown exactly as the Route strings hold them.
		Route route = routes.get(position);
		holder.tv_routeName.setText(route.routeName);
		holder.tv_distance.setText(route.distance);
		holder.tv_duration.setText(route.duration);
		// Only vehicleType 1 makes the divider and the step text visible, filling the step text
		// from stepmeters.
		if (route.vehicleType == 1) {
			holder.line_right.setVisibility(View.VISIBLE);
			holder.tv_step.setVisibility(View.VISIBLE);
			holder.tv_step.setText(route.stepmeters);
		}
		// pad single-digit numbers to two digits
		if(position+1<10){
			// Position 0 shows 01 and position 8 shows 09. Position 9 reaches the else branch and
			// shows 10.
			holder.tv_number.setText("0"+(position+1));
		}else{
			holder.tv_number.setText(String.valueOf(position+1));
		}
		return convertview;
	}


	static class ViewHolder  {
		TextView tv_routeName;
		TextView tv_duration;
		TextView tv_distance;
		View line_right;
		TextView tv_step;
		TextView tv_number;
		
	}
}
