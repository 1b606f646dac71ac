/*
 * Shows a two-page pager that switches between a contacts list and the instant-messaging
 * conversation list from the YWIMKit instance, with two image buttons acting as tabs. onCreate
 * fills the page list first. initView then attaches the adapter that reads that list, and
 * setListener wires the buttons and the page-change callback. A page change, by swipe or by tab
 * tap, ends in setContact or setConversation, which swap the selected and unselected drawables on
 * both buttons.
 */
package com.calmeria.appname.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.baidu.navisdk.R;
import com.calmeria.appname.fragment.ContactsFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomerManagerActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager viewPager_custom_contacts = null;
    /**
     * Holds the pager's pages in order: index 0 is the contacts page and index 1 the conversation
     * page, and the tab handlers rely on that order.
     */
    private List<Fragment> fragments = null;


    Fragment conversationFragment;
    ContactsFragment contactsFragment;
    private ImageButton iv_service_contact;
    private ImageButton iv_service_conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nsdk_layout_rg_ui_layout);
        fragments = new ArrayList<>();
        // On a freshly created activity both fields are still null, so both fragments are built
        // here before being added to the list.
        if (contactsFragment == null) {
            contactsFragment = new ContactsFragment();
        }
        if (conversationFragment == null) {
            YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance();
            conversationFragment = mIMKit.getConversationFragment();
        }
        fragments.add(contactsFragment);
        fragments.add(conversationFragment);
        // The adapter reads fragments, so the list must be filled before initView sets the adapter
        // on the pager.
        initView();
        setListener();
    }

    private void initView() {
        viewPager_custom_contacts = (ViewPager) findViewById(com.calmeria.aizizhu.R.id.viewPager_custom_contacts);
        viewPager_custom_contacts.setAdapter(new MyCustomerAdapter(getSupportFragmentManager()));
        iv_service_contact = (ImageButton) findViewById(com.calmeria.aizizhu.R.id.iv_service_contact);
        iv_service_conversation = (ImageButton) findViewById(com.calmeria.aizizhu.R.id.iv_service_conversation);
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
                // Any position other than 0 styles the conversation tab, so with the two pages
                // here position 1 selects the conversation drawables.
                switch (position) {
                    case 0:
                        setContact();
                        break;
                    default:
                        setConversation();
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
            case com.calmeria.aizizhu.R.id.iv_service_contact:
                // setCurrentItem fires onPageSelected only when the page actually changes, so the
                // styling is also applied directly for a tap on the tab already showing.
                viewPager_custom_contacts.setCurrentItem(0);
                setContact();
                break;
            case com.calmeria.aizizhu.R.id.iv_service_conversation:
                viewPager_custom_contacts.setCurrentItem(1);
                setConversation();
                break;
            default:
                break;
        }
    }

    private void setContact() {
        iv_service_contact.setBackgroundResource(com.calmeria.aizizhu.R.drawable.service_selected_contact);
        iv_service_conversation.setBackgroundResource(com.calmeria.aizizhu.R.drawable.service_unselected_conversation);
    }

    private void setConversation() {
        iv_service_contact.setBackgroundResource(com.calmeria.aizizhu.R.drawable.service_unselected_contact);
        iv_service_conversation.setBackgroundResource(com.calmeria.aizizhu.R.drawable.service_selected_conversation);
    }

    /**
     * FragmentPagerAdapter that serves pages straight from the outer fragments list, so its count
     * and order follow that list.
     */
    public class MyCustomerAdapter extends FragmentPagerAdapter {
        public MyCustomerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
