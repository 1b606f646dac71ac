// Stand-in for the Yuntongxun IM kit: its conversation list, a plain fragment listing the
// conversations kept in memory with their last message; tapping one opens the chat screen. The
// hosting activity, when it listens, is told each time the list is shown, so it can update its
// unread count.
package com.yuntongxun.kitsdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.kitsdk.ECDeviceKit;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
	public interface OnUpdateMsgUnreadCountsListener {
		void OnUpdateMsgUnreadCounts();
	}

	private final List<String> sessionIds = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String sessionId = sessionIds.get(position);
				ECDeviceKit.getIMKitManager().startConversationActivity(sessionId, sessionId);
			}
		});
		TextView emptyText = new TextView(getActivity());
		emptyText.setText("暂无会话");
		emptyText.setPadding(24, 24, 24, 24);
		list.setEmptyView(emptyText);
		root.addView(list);
		root.addView(emptyText);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		sessionIds.clear();
		adapter.clear();
		for (String sessionId : ECDevice.getECChatManager().getSessionIds()) {
			List<ECMessage> messages = ECDevice.getECChatManager().getMessages(sessionId);
			String last = "";
			if (!messages.isEmpty() && messages.get(messages.size() - 1).getBody() instanceof ECTextMessageBody) {
				last = ((ECTextMessageBody) messages.get(messages.size() - 1).getBody()).getMessage();
			}
			sessionIds.add(sessionId);
			adapter.add(sessionId + "：" + last);
		}
		adapter.notifyDataSetChanged();
		// The host is told on every resume, whether or not anything changed; unlike the kit's
		// list, this one keeps no unread counts at all.
		if (getActivity() instanceof OnUpdateMsgUnreadCountsListener) {
			((OnUpdateMsgUnreadCountsListener) getActivity()).OnUpdateMsgUnreadCounts();
		}
	}
}
