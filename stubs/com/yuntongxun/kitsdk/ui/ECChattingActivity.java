// Stand-in for the Yuntongxun IM kit: its chat screen, a plain activity (declared in the app's
// manifest) showing the messages of the conversation with one contact and a box to send text.
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

public class ECChattingActivity extends Activity {
	public static final String EXTRA_CONTACT_ID = "contact_id";
	public static final String EXTRA_CONTACT_NAME = "contact_user";

	private String contactId;
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactId = getIntent().getStringExtra(EXTRA_CONTACT_ID);
		String contactName = getIntent().getStringExtra(EXTRA_CONTACT_NAME);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setText(TextUtils.isEmpty(contactName) ? contactId : contactName);
		title.setTextSize(18);
		title.setPadding(24, 24, 24, 24);
		root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ListView messageList = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		messageList.setAdapter(adapter);
		root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout inputRow = new LinearLayout(this);
		inputRow.setOrientation(LinearLayout.HORIZONTAL);
		input = new EditText(this);
		inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		Button send = new Button(this);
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

		setContentView(root);
		showMessages();
	}

	private void sendText() {
		String text = input.getText().toString().trim();
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(contactId)) {
			return;
		}
		ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
		message.setTo(contactId);
		message.setSessionId(contactId);
		message.setDirection(ECMessage.Direction.SEND);
		message.setMsgTime(System.currentTimeMillis());
		message.setBody(new ECTextMessageBody(text));
		ECDevice.getECChatManager().sendMessage(message, new ECChatManager.OnSendMessageListener() {
			@Override
			public void onSendMessageComplete(ECError error, ECMessage sent) {
				if (error.isSuccess()) {
					input.setText("");
				}
				showMessages();
			}

			@Override
			public void onProgress(String msgId, int total, int progress) {
			}
		});
	}

	private void showMessages() {
		adapter.clear();
		if (contactId != null) {
			for (ECMessage message : ECDevice.getECChatManager().getMessages(contactId)) {
				// Only text messages are listed, and only text can be sent; the kit's chat screen
				// also handles other message kinds.
				if (message.getBody() instanceof ECTextMessageBody) {
					String who = message.getForm() == null ? "我" : message.getForm();
					adapter.add(who + "：" + ((ECTextMessageBody) message.getBody()).getMessage());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
