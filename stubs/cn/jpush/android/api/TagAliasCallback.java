// Stand-in for the JPush push-service SDK: the answer to setAliasAndTags (0 = bound).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
