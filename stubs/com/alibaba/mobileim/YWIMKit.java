// Stand-in for Alibaba's IM kit: login answers at once from the stand-in (any non-empty user id
// logs in); conversations and the messages sent in them are kept in memory; the chat screen is the
// plain activity com.alibaba.mobileim.ChattingActivity and the conversation list a plain fragment.
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.login.YWLoginState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YWIMKit {
	private final YWIMCore imCore = new YWIMCore();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, YWConversation> conversations = new LinkedHashMap<String, YWConversation>();

	private final IYWLoginService loginService = new IYWLoginService() {
		@Override
		public void login(final YWLoginParam param, final IWxCallback callback) {
			imCore.setLogin(YWLoginState.logining, null);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (param == null || TextUtils.isEmpty(param.getUserId())) {
						imCore.setLogin(YWLoginState.fail, null);
						YWAPI.log("login failed: no user id");
						if (callback != null) {
							callback.onError(-1, "用户名为空");
						}
						return;
					}
					imCore.setLogin(YWLoginState.success, param.getUserId());
					YWAPI.log("login " + param.getUserId());
					if (callback != null) {
						callback.onSuccess(param.getUserId());
					}
				}
			});
		}

		@Override
		public void logout(final IWxCallback callback) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					imCore.setLogin(YWLoginState.idle, null);
					YWAPI.log("logout");
					if (callback != null) {
						callback.onSuccess();
					}
				}
			});
		}
	};

	YWIMKit() {
	}

	public IYWLoginService getLoginService() {
		return loginService;
	}

	public YWIMCore getIMCore() {
		return imCore;
	}

	/** The list of the user's conversations. */
	public Fragment getConversationFragment() {
		return new ConversationFragment();
	}

	/** An intent for the chat screen with that user. */
	public Intent getChattingActivityIntent(String userId, String appKey) {
		Context context = YWAPI.getApplication();
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra(ChattingActivity.EXTRA_TARGET_ID, userId);
		intent.putExtra(ChattingActivity.EXTRA_APP_KEY, appKey);
		return intent;
	}

	/** The conversation with that user, made on first use (messages sent in it stay in memory). */
	public synchronized YWConversation getConversation(String targetId) {
		YWConversation conversation = conversations.get(targetId);
		if (conversation == null) {
			conversation = new YWConversation(targetId);
			conversations.put(targetId, conversation);
		}
		return conversation;
	}

	/** All conversations, oldest first. */
	public synchronized List<YWConversation> getConversations() {
		return new ArrayList<YWConversation>(conversations.values());
	}
}
