// Stand-in for the ShareSDK sharing SDK: a share platform (QQ, Qzone, SMS...). No client app or
// server is reached; a share authorises the platform and records what was shared, which stays
// readable in lastShared / lastSharedPlatform for tests.
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {
	/** The last params handed to any platform's share, and that platform's name. */
	public static volatile ShareParams lastShared;
	public static volatile String lastSharedPlatform;

	protected final Context context;
	private boolean authorized;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/** Whether an account of this platform is authorised. */
	public boolean isValid() {
		return authorized;
	}

	/** Forgets the authorised account. */
	public void removeAccount() {
		authorized = false;
	}

	/** Shares the params on this platform (the user's account is authorised by sharing). */
	public void share(ShareParams params) {
		authorized = true;
		lastShared = params;
		lastSharedPlatform = getName();
		deliver(params);
	}

	/** Hands the content to the platform's own channel; by default there is none beyond the record. */
	protected void deliver(ShareParams params) {
	}

	/** The content of one share. */
	public static class ShareParams {
		private int shareType;
		private String title;
		private String titleUrl;
		private String text;
		private String imageUrl;
		private String url;
		private String siteUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public int getShareType() {
			return shareType;
		}

		public String getTitle() {
			return title;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public String getText() {
			return text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public String getUrl() {
			return url;
		}

		public String getSiteUrl() {
			return siteUrl;
		}
	}
}
