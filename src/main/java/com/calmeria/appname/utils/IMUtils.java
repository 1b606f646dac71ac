/*
 * Sends a one-off text message to an IM account through the chat SDK, taking the sender from the
 * logged-in user in AppContext and sending asynchronously with a listener that only logs.
 */
package com.calmeria.appname.utils;

import android.text.TextUtils;
import android.util.Log;

import com.calmeria.appname.application.AppContext;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

public class IMUtils {
	public static void sendIMMsg(String toAccount,String IMMsg) {
		// 接收方帐号

		if (TextUtils.isEmpty(toAccount)) {
			return;
		}
		try {
			// 创建一条文本消息
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);

			// 设置消息发送者
			msg.setForm(AppContext.instance.getUserInfo().account);
			
			msg.setMsgTime(System.currentTimeMillis());

			msg.setTo(toAccount);
			// The session id equals the recipient, so the message belongs to the one-to-one
			// conversation with that account.
			msg.setSessionId(toAccount);

			msg.setDirection(ECMessage.Direction.SEND);

			// 创建一个文本消息体，并添加到消息对象中
			ECTextMessageBody msgBody = new ECTextMessageBody(IMMsg);

			msg.setBody(msgBody);

			ECChatManager manager = ECDevice.getECChatManager();

			manager.sendMessage(msg, new ECChatManager.OnSendMessageListener() {

				@Override
				public void onSendMessageComplete(ECError arg0, ECMessage arg1) {
					Logger.i(toAccount+"发送成功");

				}

				@Override
				public void onProgress(String arg0, int arg1, int arg2) {
					// 处理文件发送上传进度回调
					Logger.i(toAccount+"发送失败");
				}
			});

		} catch (Exception e) {
			// Any exception while building or sending is logged and swallowed; nothing reaches the
			// caller.
			Log.e("ECSDK_Demo", "send message fail , e=" + e.getMessage());
		}

	}
}
