/*
 * Embeds the same contacts/conversation pager inside a fragment hosted by MainActivity, using text
 * tabs and putting the conversation page behind a login check. onCreateView builds the two-page
 * list. initView then creates the adapter on the child FragmentManager and finds the tabs, and
 * setListener wires taps and swipes. Both routes to page 1 go through IsUserLogin, which either
 * shows the conversation page or opens LoginActivity. onResume returns the pager to page 0, and
 * setUserNotifyDataSetChanged lets callers force the pages to rebuild.
 */
package com.calmeria.appname.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.calmeria.aizizhu.R;
import com.calmeria.appname.fragment.ContactsFragment;
import com.calmeria.appname.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceFragment extends Fragment implements View.OnClickListener {
    private ViewPager viewPager_custom_contacts = null;
    private List<Fragment> fragments = null;

    Fragment conversationFragment;
    ContactsFragment contactsFragment;
    private TextView iv_service_contact;
    private TextView iv_service_conversation;
    private View view;
    /**
     * getActivity is cast to MainActivity, so this fragment must be hosted by MainActivity or
     * onCreateView throws a ClassCastException.
     */
    private MainActivity mActivity;
    /**
     * Set in initView and stays null until onCreateView has run.
     */
    private MyCustomerAdapter customerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer, container, false);
        mActivity = (MainActivity) getActivity();

        // A new list is made on every onCreateView, but the fragment fields outlive the view, so
        // the same two fragment instances are reused when the view is rebuilt.
        fragments = new ArrayList<>();
        if (contactsFragment == null) {
            contactsFragment = new ContactsFragment();
        }
        if (conversationFragment == null) {
            YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
            conversationFragment = mIMKit.getConversationFragment();
        }
        fragments.add(contactsFragment);
        fragments.add(conversationFragment);
        initView();
        setListener();
        return view;
    }

    /**
     * 设置数据改变
     */
    public void setUserNotifyDataSetChanged() {
        // Guards calls made before onCreateView has created the adapter; such calls do nothing.
        if (customerAdapter != null) {
            customerAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        viewPager_custom_contacts = (ViewPager) view.findViewById(R.id.viewPager_custom_contacts);
        // Pages are attached through this fragment's child FragmentManager.
        customerAdapter = new MyCustomerAdapter(getChildFragmentManager());
        viewPager_custom_contacts.setAdapter(customerAdapter);
        iv_service_contact = (TextView) view.findViewById(R.id.iv_service_contact);
        iv_service_conversation = (TextView) view.findViewById(R.id.iv_service_conversation);
    }

    private void setListener() {
        iv_service_contact.setOnClickListener(this);
        iv_service_conversation.setOnClickListener(this);
        viewPager_custom_contacts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a swipe the pager has already moved to page 1 before this runs. IsUserLogin
                // then updates the tab styling for a logged-in user and otherwise starts
                // LoginActivity.
                switch (position) {
                    case 0:
                        setContact();
                        break;
                    default:
                        IsUserLogin();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_service_contact:
                viewPager_custom_contacts.setCurrentItem(0);
                setContact();
                break;
            case R.id.iv_service_conversation:
                // The conversation tab does not move the pager itself; IsUserLogin moves it to
                // page 1 only for a logged-in user.
                IsUserLogin();
                break;
            default:
                break;
        }
    }

    private void setContact() {
        iv_service_contact.setBackgroundResource(R.drawable.show_product_bg0);
        // setContact and setConversation each set both the background and the text color on both
        // tabs, so every selection change fully overwrites the previous styling.
        iv_service_conversation.setTextColor(Color.parseColor("#fe7941"));
        iv_service_contact.setTextColor(Color.WHITE);
        iv_service_conversation.setBackgroundResource(R.drawable.show_product_bg1);
    }

    private void setConversation() {
        iv_service_contact.setBackgroundResource(R.drawable.show_product_bg2);
        iv_service_contact.setTextColor(Color.parseColor("#fe7941"));
        iv_service_conversation.setTextColor(Color.WHITE);
        iv_service_conversation.setBackgroundResource(R.drawable.show_product_bg3);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the return from LoginActivity, brings the contacts page to the
        // front; the tabs are restyled through onPageSelected only if the page actually changed.
        viewPager_custom_contacts.setCurrentItem(0);
    }

    public class MyCustomerAdapter extends FragmentPagerAdapter {
        public MyCustomerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged treat every page as changed, so
            // the pager re-instantiates all pages instead of keeping the current ones.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    /**
     * Login is checked through CommonUtils.isLogin on each call, so a login completed elsewhere
     * takes effect the next time the tab is tapped or page 1 is selected.
     */
    private void IsUserLogin() {
        if (CommonUtils.isLogin()) {
            viewPager_custom_contacts.setCurrentItem(1);
            setConversation();
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }
}
