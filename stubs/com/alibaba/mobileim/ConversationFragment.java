// Stand-in for Alibaba's IM kit: its conversation list, a plain fragment listing the conversations
// kept in memory with their last message; tapping one opens the chat screen.
package com.alibaba.mobileim;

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

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {
	private final List<YWConversation> shown = new ArrayList<YWConversation>();
	private ArrayAdapter<String> adapter;
	private TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				YWConversation conversation = shown.get(position);
				startActivity(YWAPI.getIMKitInstance().getChattingActivityIntent(conversation.getTargetId(),
						YWAPI.getAppKey()));
			}
		});
		emptyText = new TextView(getActivity());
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
		shown.clear();
		adapter.clear();
		for (YWConversation conversation : YWAPI.getIMKitInstance().getConversations()) {
			List<YWMessage> messages = conversation.getMessages();
			String last = messages.isEmpty() ? "" : messages.get(messages.size() - 1).getMessageBody().getSummary();
			shown.add(conversation);
			adapter.add(conversation.getTargetId() + "：" + (last == null ? "" : last));
		}
		adapter.notifyDataSetChanged();
	}
}
