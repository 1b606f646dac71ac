/*
 * Fragment that only inflates the conversation layout; it sets no listeners and loads no data.
 */
package com.calmeria.appname.fragment;

import android.view.View;

import com.calmeria.aizizhu.R;

public class ConversationFragment extends CustomerBaseFragment {

    View view;

    @Override
    public View initView() {
        view = View.inflate(getActivity(), R.layout.fragment_conversation, null);
        return view;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

    }
}
