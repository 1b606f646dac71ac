// Stand-in for the ShareSDK sharing SDK: hands out one platform object per platform name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/** The platform of that name, or null for a platform this stand-in does not know. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			if (QQ.NAME.equals(name)) {
				platform = new QQ(app);
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone(app);
			} else if (ShortMessage.NAME.equals(name)) {
				platform = new ShortMessage(app);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
