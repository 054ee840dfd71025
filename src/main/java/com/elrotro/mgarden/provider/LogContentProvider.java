package com.elrotro.mgarden.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

/**
 * Serves several SQLite tables under one authority: each matcher code maps to one table, and
 * 100/110 reach the same tables as 10/11.
 */
public class LogContentProvider extends ContentProvider {

	/**
	 * Codes 100 and 110 (the "init" paths) only work for insert and update; query, getType and
	 * delete throw for them.
	 */
	static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.elrotro.appstore.rz01.provider", "rec_class", 12);
		uriMatcher.addURI("com.elrotro.appstore.rz01.provider", "rec_ch", 13);
		uriMatcher.addURI("com.elrotro.appstore.rz01.provider", "rec_wrong", 21);
		uriMatcher.addURI("com.elrotro.appstore.rz01.provider", "ch_coin", 20);
		uriMatcher.addURI("com.elrotro.appstore.rz01.provider", "analyze_data", 14);
		uriMatcher.addURI("com.elrotro.appstore.rz01.provider", "update_class", 10);
		uriMatcher.addURI("com.elrotro.appstore.rz01.provider", "update_ch", 11);
		uriMatcher.addURI("com.elrotro.appstore.rz01.provider", "update_ch/init", 110);
		uriMatcher.addURI("com.elrotro.appstore.rz01.provider", "update_class/init", 100);
		uriMatcher.addURI("com.elrotro.appstore.rz01.provider", "baby_info", 8);
	}

	/**
	 * Static, so every instance of this provider in the process shares one helper.
	 */
	static DatabaseHelper databaseHelper;

	@Override
	public boolean onCreate() {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(this.getContext());
		}
		// Always true, since the helper was either just assigned or already set.
		return databaseHelper != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor cursor;
		switch (uriMatcher.match(uri)) {
		case 12:
			cursor = db.query("rec_class", // The table to
																// query
					projection, // The columns to return from the query
					selection, // The columns for the where clause
					selectionArgs, // The values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					sortOrder);
			break;
		case 13:
			cursor = db.query("rec_ch", // The table to
																// query
					projection, // The columns to return from the query
					selection, // The columns for the where clause
					selectionArgs, // The values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					sortOrder);
			break;
		case 14:
			cursor = db.query("analyze_data", // The table to
																// query
					projection, // The columns to return from the query
					selection, // The columns for the where clause
					selectionArgs, // The values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					sortOrder);
			break;

		case 10:
			cursor = db.query("update_class", // The table to
																// query
					projection, // The columns to return from the query
					selection, // The columns for the where clause
					selectionArgs, // The values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					sortOrder);
			break;
		case 11:
			cursor = db.query("update_ch", // The table to
																// query
					projection, // The columns to return from the query
					selection, // The columns for the where clause
					selectionArgs, // The values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					sortOrder);
			break;
		case 8:
			cursor = db.query("baby_info", // The table to
																// query
					projection, // The columns to return from the query
					selection, // The columns for the where clause
					selectionArgs, // The values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					sortOrder);
			break;
		case 20:
			cursor = db.query("ch_coin", // The table to
				// query
					projection, // The columns to return from the query
					selection, // The columns for the where clause
					selectionArgs, // The values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					sortOrder);
			break;
		case 21:
			cursor = db.query("rec_wrong", // The table to
																// query
					projection, // The columns to return from the query
					selection, // The columns for the where clause
					selectionArgs, // The values for the where clause
					null, // don't group the rows
					null, // don't filter by row groups
					sortOrder);
			break;
		default:
			// 如果Uri匹配不了
			throw new IllegalArgumentException("Undefined URI: " + uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// 根据给定的Uri返回其匹配到的MIME类型
		switch (uriMatcher.match(uri)) {
		// 如果单个的table返回MIME类型格式字符串
		case 12:
		case 13:
		case 14:
		case 10:
		case 11:
		case 8:
		case 20:
		case 21:
			// Every table reports the same directory MIME type.
			return "vnd.android.cursor.dir/com.elrotro.provider";
			// 如果匹配不了，那么就报异常啦

		default:
			throw new IllegalArgumentException("Unknown URI" + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// -1 is what SQLiteDatabase.insert returns on failure. It also stays -1 when case 20 skips
		// the insert, so no change is notified and null is returned.
		long rowID = -1;
		// Set only by the init paths. It suppresses the notification on the plain URI but keeps
		// the one with the row id appended.
		boolean initPath = false;

		switch (uriMatcher.match(uri)) {

		case 12:
			// A random UUID is added only when the caller gives no play_id. This writes into the
			// caller's ContentValues.
			if (!values.containsKey("play_id")) {
				values.put("play_id",
						UUID.randomUUID().toString());
			}

			rowID = db.insert("rec_class", null, values);
			break;
		case 13:
			if (!values.containsKey("play_id")) {
				values.put("play_id",
						UUID.randomUUID().toString());
			}

			rowID = db.insert("rec_ch", null, values);
			break;
		case 14:
			rowID = db.insert("analyze_data", null, values);
			break;
		case 110: {
			// The init paths stamp modification_time but leave is_need_sync as the caller gave it.
			values.put("modification_time", System.currentTimeMillis());
			rowID = db.insert("update_ch", null, values);
			initPath = true;

		}
			break;
		case 100: {
			values.put("modification_time", System.currentTimeMillis());
			rowID = db.insert("update_class", null, values);
			initPath = true;
		}
			break;
		case 10: {
			// is_need_sync is forced to 1 over any caller value. Observers of uri + "/update" (for
			// example .../update_class/update) hear of the insert on top of the generic
			// notifications below.
			values.put("is_need_sync", 1);
			values.put("modification_time", System.currentTimeMillis());
			rowID = db.insert("update_class", null, values);

			if (-1 != rowID) {
				getContext()
						.getContentResolver()
						.notifyChange(
								uri.buildUpon().appendPath("update").build(),
								null);
			}
		}
			break;
		case 11: {
			values.put("is_need_sync", 1);
			values.put("modification_time", System.currentTimeMillis());
			rowID = db.insert("update_ch", null, values);

			if (-1 != rowID) {
				getContext()
						.getContentResolver()
						.notifyChange(
								uri.buildUpon().appendPath("update").build(),
								null);
			}
		}
			break;
		case 8:
			rowID = db.insert("baby_info", null, values);
			break;
		case 20:
			 
			// Rows are inserted only when u_ch_coin is present and above zero. Otherwise nothing
			// is written and the method returns null.
			if (values.containsKey("u_ch_coin") && values.getAsInteger("u_ch_coin")> 0) {
				rowID = db.insert("ch_coin", null, values);
			}
			break;
 
		case 21:
			if (!values.containsKey("play_id")) {
				values.put("play_id",
						UUID.randomUUID().toString());
			}

			rowID = db.insert("rec_wrong", null, values);
			break;

			// 如果给出的URI是不支持的 那么就抛出异常
		default:
			throw new IllegalArgumentException("Undefined URI: " + uri);
		}

		// 检验此行是否插入成功
		if (-1 != rowID) {

			// There is only a default branch, so every matched URI takes the same notification
			// path.
			switch (uriMatcher.match(uri)) {

			default:
				if (!initPath) {
					getContext().getContentResolver().notifyChange(uri, null);
				}

				// With rowID 5 on .../rec_class, this notifies .../rec_class/5, and that same URI
				// is returned.
				getContext().getContentResolver()
						.notifyChange(ContentUris.withAppendedId(uri, rowID),
								null);
				result = ContentUris.withAppendedId(uri, rowID);
				break;
			}

		}
		// Null when the insert failed or was skipped.
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int affectedRowNumber = 0;
		switch (uriMatcher.match(uri)) {

		case 12:
			affectedRowNumber = db.delete("rec_class",
					selection, selectionArgs);

			break;
		case 13:
			affectedRowNumber = db.delete("rec_ch",
					selection, selectionArgs);

			break;
		case 14:
			affectedRowNumber = db.delete("analyze_data",
					selection, selectionArgs);

			break;
		case 10:
			affectedRowNumber = db.delete("update_class",
					selection, selectionArgs);
			break;
		case 11:
			affectedRowNumber = db.delete("update_ch",
					selection, selectionArgs);
			break;
		case 8:
			affectedRowNumber = db.delete("baby_info",
					selection, selectionArgs);
			break;
		case 20:
			affectedRowNumber = db.delete("ch_coin",
				selection, selectionArgs);
			break;
		case 21:
			affectedRowNumber = db.delete("rec_wrong",
					selection, selectionArgs);

			break;
		default:
			throw new IllegalArgumentException("Undefined URI: " + uri);
		}

		// Observers are told on uri + "/delete", not on uri itself, and only when at least one row
		// was removed.
		if (affectedRowNumber > 0) {
			getContext()
					.getContentResolver()
					.notifyChange(
							uri.buildUpon().appendPath("delete").build(), null);
		}

		return affectedRowNumber;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int affectedRowNumber = 0;
		switch (uriMatcher.match(uri)) {

		case 12:
			// Any caller-supplied "time" is overwritten on update for codes 12, 13 and 21.
			values.put("time", System.currentTimeMillis());
			affectedRowNumber = db.update("rec_class",
					values, selection, selectionArgs);
			break;
		case 13:
			values.put("time", System.currentTimeMillis());
			affectedRowNumber = db.update("rec_ch", values,
					selection, selectionArgs);
			break;
		case 14:
			affectedRowNumber = db.update("analyze_data",
					values, selection, selectionArgs);
			break;
		// Like insert, the init paths stamp modification_time without setting is_need_sync.
		case 110:
			values.put("modification_time", System.currentTimeMillis());
			affectedRowNumber = db.update("update_ch",
					values, selection, selectionArgs);
			break;
		case 100:
			values.put("modification_time", System.currentTimeMillis());
			affectedRowNumber = db.update("update_class",
					values, selection, selectionArgs);
			break;
		case 10:
			// Any edit through 10/11 marks the rows as needing sync again, whatever the caller
			// passed.
			values.put("is_need_sync", 1);
			values.put("modification_time", System.currentTimeMillis());
			affectedRowNumber = db.update("update_class",
					values, selection, selectionArgs);

			break;
		case 11:
			values.put("is_need_sync", 1);
			values.put("modification_time", System.currentTimeMillis());
			affectedRowNumber = db.update("update_ch",
					values, selection, selectionArgs);
			break;
		case 8:
			affectedRowNumber = db.update("baby_info",
					values, selection, selectionArgs);
			break;
		case 20:
			affectedRowNumber = db.update("ch_coin",
				values, selection, selectionArgs);
			break;
		case 21:
			values.put("time", System.currentTimeMillis());
			affectedRowNumber = db.update("rec_wrong",
					values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Undefined URI: " + uri);
		}

		// This is the same "/update" path that inserts through 10/11 notify, so one observer sees
		// both.
		if (affectedRowNumber > 0) {
			getContext()
					.getContentResolver()
					.notifyChange(
							uri.buildUpon().appendPath("update").build(), null);
		}
		return affectedRowNumber;
	}

	/**
	 * A URI path like /assets/a/b.mp3 is served from the APK assets as "a/b.mp3". Any IOException,
	 * including openFd on a compressed asset, falls through to the default handling.
	 */
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException {
		try {
			String path = uri.getPath();
			if (path.startsWith("/assets/")) {
				path = path.replace("/assets/", "");
				return getContext().getAssets().openFd(path);
			}
		} catch (IOException e) {

		}
		return super.openAssetFile(uri, mode);
	}

}
