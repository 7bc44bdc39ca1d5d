/*
 * Writes notification records to a one-table SQLite database through a single lazily created
 * instance; getInstance must run before save.
 */
package com.norrelin.dmg.pushdispose;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Keeps the XG notifications that were shown, one row each, in the app's SQLite database "XGNotification.db".
public class NotificationService {
	private static NotificationService instance;
	private SQLiteOpenHelper helper;

	private NotificationService(Context context) {
		// Holds the application context, so the singleton keeps no screen alive; the database file
		// is created on first open at version 1.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "XGNotification.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// id is assigned by SQLite, so save leaves it out.
				db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
						+ " title TEXT, content TEXT, activity TEXT, notificationActionType INTEGER, update_time TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * synchronized so two threads cannot build two helpers; once the instance exists, later
	 * context arguments are ignored.
	 */
	public static synchronized NotificationService getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationService(context);
		}
		return instance;
	}

	public void save(XGNotification notification) {
		ContentValues values = new ContentValues();
		values.put("msg_id", notification.getMsg_id());
		values.put("title", notification.getTitle());
		values.put("content", notification.getContent());
		values.put("activity", notification.getActivity());
		values.put("notificationActionType", notification.getNotificationActionType());
		values.put("update_time", notification.getUpdate_time());
		// Column names must match the CREATE TABLE above; the first getWritableDatabase call opens
		// the file and runs onCreate.
		helper.getWritableDatabase().insert("notification", null, values);
	}
}
