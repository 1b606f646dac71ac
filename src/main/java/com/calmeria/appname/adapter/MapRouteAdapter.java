/*
 * Supplies a three-page pager in which every page is a new RouteFragment. Each fragment is given
 * its page index as type, along with the store name. destroyItem is overridden with an empty body,
 * so pages leaving the pager are not detached the way FragmentPagerAdapter does by default.
 */
package com.calmeria.appname.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.calmeria.appname.fragment.RouteFragment;

public class MapRouteAdapter extends FragmentPagerAdapter {
	private String storeName;

	public MapRouteAdapter(FragmentManager fm,String storeName) {
		super(fm);
		this.storeName=storeName;
	}

	@Override
	public Fragment getItem(int position) {

		RouteFragment fragment = new RouteFragment();
		Bundle bundle = new Bundle();
		// The page index is passed unchanged, so page 2 receives type 2.
		bundle.putInt("type", position);
		bundle.putString("storeName",storeName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

}
