/*
 * Working replacement of the LitePal ORM the app calls: holds the Context that DataSupport
 * needs to open its SQLite database ("litepal.db" in the app's database folder).
 * The Application must call LitePalApplication.initialize(this) in its onCreate.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class LitePalApplication {

	private static final String DATABASE_NAME = "litepal.db";

	private static Context context;
	private static SQLiteDatabase database;

	private LitePalApplication() {
	}

	/** Gives DataSupport the app's Context. A later call (a new Application) reopens the database. */
	public static synchronized void initialize(Context appContext) {
		if (database != null) {
			database.close();
			database = null;
		}
		context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
	}

	/** The open database, opened on first use. */
	public static synchronized SQLiteDatabase getDatabase() {
		if (context == null) {
			throw new IllegalStateException(
					"LitePalApplication.initialize(Context) must be called before DataSupport is used");
		}
		if (database == null || !database.isOpen()) {
			database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		}
		return database;
	}
}
