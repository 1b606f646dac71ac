/*
 * Hosts the IM kit's conversation-list layout under a configured top bar. onCreate sets back and
 * add icons and the title, and registers this activity as the bar's click listener. A left tap
 * hides the keyboard and closes the screen. A right tap is passed to a custom conversation-list
 * provider when one is registered.
 */
package com.calmeria.appname.ui;

import android.os.Bundle;
import android.view.View;

import com.calmeria.aizizhu.R;
import com.yuntongxun.kitsdk.core.ECKitCustomProviderManager;
import com.yuntongxun.kitsdk.custom.provider.conversation.ECCustomConversationListActionProvider;
import com.yuntongxun.kitsdk.fragment.ConversationListFragment;
import com.yuntongxun.kitsdk.ui.ECSuperActivity;

/**
 * 悦信界面
 */
public class YueXinActivity extends ECSuperActivity implements
        ConversationListFragment.OnUpdateMsgUnreadCountsListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the listener routes both top-bar button taps into onClick below.
        getTopBarView().setTopBarToStatus(1, R.drawable.ytx_topbar_back_bt,
                R.drawable.ytx_tabbar_icon_add, R.string.app_conmusicate,
                this);
    }

    /**
     * Left empty, so unread-count updates from the list cause no change on this screen.
     */
    @Override
    public void OnUpdateMsgUnreadCounts() {
    }

    /*
     * 获取Fragment布局
     * 
     * @see com.yuntongxun.kitsdk.ui.ECSuperActivity#getLayoutId()
     */
    @Override
    protected int getLayoutId() {
        return R.layout.ytx_layout_conversationlist_activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            hideSoftKeyboard();
            finish();
        } else if (v.getId() == R.id.btn_right) {
            ECCustomConversationListActionProvider provider = ECKitCustomProviderManager.getCustomConversationAction();
            // When no custom provider is registered, the right button does nothing.
            if (provider != null) {
                provider.onCustomConversationListRightavigationBarClick(this);
            }
        }

    }

}
