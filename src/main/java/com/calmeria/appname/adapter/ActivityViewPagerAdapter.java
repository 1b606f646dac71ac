/*
 * Feeds a ViewPager from a caller-supplied list of activity list fragments, with page i showing
 * element i; the fragment manager passed in keeps the created pages.
 */
package com.calmeria.appname.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calmeria.appname.fragment.ActivityListFragment;

import java.util.List;

/**
 * 店铺优惠活动碎片页adapter,每个活动类型一页
 */
public class ActivityViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * A null list yields zero pages.
     */
    private List<ActivityListFragment> fragments;

    public ActivityViewPagerAdapter(FragmentManager fm, List<ActivityListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
