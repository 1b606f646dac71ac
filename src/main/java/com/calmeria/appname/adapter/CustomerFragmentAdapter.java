/*
 * Feeds a caller-supplied list of CustomerFragment pages to a ViewPager through
 * FragmentPagerAdapter. setFragments lets the caller swap in a new list: it first removes the held
 * fragments from the fragment manager, waits for that to finish, and then notifies the pager.
 */
package com.calmeria.appname.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.calmeria.appname.fragment.CustomerFragment;

import java.util.List;

/**
 * 经理碎片页adapter
 */

public class CustomerFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The caller owns this list, and getItem and getCount read it directly, so positions must stay
     * between 0 and size-1.
     */
    private List<CustomerFragment> customerFragmentList;
    private FragmentManager fm;

    public CustomerFragmentAdapter(FragmentManager fm, List<CustomerFragment> customerFragmentList) {
        super(fm);
        this.fm = fm;
        this.customerFragmentList = customerFragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return customerFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return customerFragmentList.size();
    }

    /**
     * The removal runs with executePendingTransactions before notifyDataSetChanged because
     * FragmentPagerAdapter finds existing pages by tag in the manager and would otherwise reattach
     * them.
     */
    public void setFragments(List<CustomerFragment> customerFragmentList) {
        if (this.customerFragmentList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.customerFragmentList) {
                ft.remove(f);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        this.customerFragmentList = customerFragmentList;
        notifyDataSetChanged();
    }
}
