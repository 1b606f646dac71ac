// Stand-in for Alibaba's IM kit: its chat page. It lists the conversation's messages (kept in
// memory) and sends text typed in its box. The app's chat-page hook, when one is bound
// (AdviceBinder, CHATTING_FRAGMENT_OPERATION_POINTCUT), draws custom messages and hears taps on links.
package com.alibaba.mobileim;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class ChattingFragment extends Fragment {
	private YWConversation conversation;
	private IMChattingPageOperateion operation;
	private final List<YWMessage> messages = new ArrayList<YWMessage>();
	private MessageAdapter adapter;
	private EditText input;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String targetId = getArguments() == null ? null : getArguments().getString(ChattingActivity.EXTRA_TARGET_ID);
		conversation = YWAPI.getIMKitInstance().getConversation(targetId == null ? "" : targetId);
		operation = AdviceBinder.getAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT,
				IMChattingPageOperateion.class);

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(getActivity());
		title.setText(targetId);
		title.setTextSize(18);
		title.setPadding(24, 24, 24, 24);
		root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ListView messageList = new ListView(getActivity());
		adapter = new MessageAdapter();
		messageList.setAdapter(adapter);
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openLink(messages.get(position));
			}
		});
		root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout inputRow = new LinearLayout(getActivity());
		inputRow.setOrientation(LinearLayout.HORIZONTAL);
		input = new EditText(getActivity());
		inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		inputRow.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(inputRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		showMessages();
	}

	private void sendText() {
		String text = input.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage(text), 120L, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				input.setText("");
				showMessages();
			}

			@Override
			public void onError(int code, String info) {
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	/** A tapped text message with a link: the hook hears it, or else the link opens. */
	private void openLink(YWMessage message) {
		if (message.getSubType() != YWMessage.SUB_TYPE_TEXT || message.getMessageBody().getContent() == null) {
			return;
		}
		Matcher matcher = Patterns.WEB_URL.matcher(message.getMessageBody().getContent());
		if (!matcher.find()) {
			return;
		}
		String url = matcher.group();
		if (operation != null) {
			operation.onUrlClick(this, message, url, conversation);
			return;
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// nothing on this device opens links
		}
	}

	private void showMessages() {
		messages.clear();
		messages.addAll(conversation.getMessages());
		adapter.notifyDataSetChanged();
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			YWMessage message = messages.get(position);
			if (message.getSubType() == YWMessage.SUB_TYPE_CUSTOM && operation != null) {
				View custom = operation.getCustomMessageView(ChattingFragment.this, message);
				if (custom != null) {
					return custom;
				}
			}
			TextView text = new TextView(getActivity());
			text.setPadding(24, 16, 24, 16);
			String content = message.getMessageBody().getContent();
			text.setText(message.getAuthorId() == null ? content : message.getAuthorId() + "：" + content);
			return text;
		}
	}
}
