// Stand-in for the Yuntongxun IM kit: opens its chat screen, the plain activity
// com.yuntongxun.kitsdk.ui.ECChattingActivity (declared in the app's manifest).
package com.yuntongxun.kitsdk;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.yuntongxun.kitsdk.ui.ECChattingActivity;

public class ECIMKitManager {
	ECIMKitManager() {
	}

	/** Opens the chat with that contact, titled with the name given. */
	public void startConversationActivity(String contactId, String contactName) {
		Application application = currentApplication();
		if (application == null) {
			return;
		}
		Intent intent = new Intent(application, ECChattingActivity.class);
		intent.putExtra(ECChattingActivity.EXTRA_CONTACT_ID, contactId);
		intent.putExtra(ECChattingActivity.EXTRA_CONTACT_NAME, contactName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}

	private static Application currentApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
					.invoke(null);
		} catch (Exception e) {
			Log.w("ECIMKitManager", "no application known: " + e);
			return null;
		}
	}
}
