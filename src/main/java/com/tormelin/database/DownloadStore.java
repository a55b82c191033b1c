package com.tormelin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadData;

import java.io.File;
import java.util.ArrayList;

/**
 * The download tasks, a table of the main book database, so that they outlive the download
 * service. A task is known by its type and its cover key. Its source id is its state: 0 running,
 * 1 waiting, 2 finished, 3 paused, 4 queued.
 */
public class DownloadStore {
	private static final String TABLE = BookDataStore.TABLE_DOWNLOAD;

	/**
	 * Both arguments are bound as text; key() turns the type into a string.
	 */
	private static final String KEY = "type=? and cover=?";

	private final BookDataStore store;

	DownloadStore(BookDataStore store) {
		this.store = store;
	}

	private SQLiteDatabase db() {
		return store.getWritableDatabase();
	}

	private static String[] key(int type, String cover) {
		return new String[]{String.valueOf(type), cover};
	}

	/**
	 * A failed insert is only logged, and the caller is not told that no row was written.
	 */
	public void insertDownload(int type, String cover, String path, String url, String sourceId, String state,
			String description, String addTime, String displayName, String installMode, String alias, int completed) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("cover", cover);
		values.put("file_path", path);
		values.put("url", url);
		values.put("source_id", sourceId);
		values.put("state", state);
		values.put("description", description);
		values.put("add_time", addTime);
		values.put("display_name", displayName);
		values.put("install_mode", installMode);
		values.put("alias", alias);
		values.put("completed", completed);
		try {
			db().insert(TABLE, null, values);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** Stores the task's state, path, name and progress. */
	public void updateDownload(DownloadData data) {
		ContentValues values = new ContentValues();
		values.put("file_path", data.getFilePath());
		values.put("url", data.getUrl());
		values.put("source_id", data.getSourceId());
		values.put("state", data.getState());
		values.put("description", data.getDescription());
		values.put("display_name", data.getDisplayName());
		values.put("completed", data.getCompleted());
		update(data.getType(), data.getCover(), values);
	}

	/**
	 * This writes source_id, which this table uses as the task's state. The state column is left
	 * as it is.
	 */
	public void updateState(int type, String cover, String sourceId) {
		ContentValues values = new ContentValues();
		values.put("source_id", sourceId);
		update(type, cover, values);
	}

	public void updatePath(int type, String cover, String path) {
		ContentValues values = new ContentValues();
		values.put("file_path", path);
		update(type, cover, values);
	}

	/**
	 * An update that matches no row changes nothing and is not reported. Errors are only logged.
	 */
	private void update(int type, String cover, ContentValues values) {
		try {
			db().update(TABLE, values, KEY, key(type, cover));
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** Removes the task; the path is not part of its key. */
	public void deleteDownload(int type, String cover, String path) {
		try {
			db().delete(TABLE, KEY, key(type, cover));
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/** The source id of the task, or -1 when there is no such task. */
	public int queryDownloadState(int type, String cover, String path) {
		Cursor cursor = null;
		try {
			cursor = db().query(TABLE, new String[]{"source_id"}, KEY, key(type, cover), null, null, null);
			// Only the first matching row is read, and its source_id is taken as an int.
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} catch (Exception e) {
			Logger.e(e);
			return -1;
		} finally {
			store.closeCursor(cursor);
		}
	}

	/** Where the task saves its file, or null when there is no such task. */
	public String queryFilePath(int type, String cover) {
		Cursor cursor = null;
		try {
			cursor = db().query(TABLE, new String[]{"file_path"}, KEY, key(type, cover), null, null, null);
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			Logger.e(e);
			return null;
		} finally {
			store.closeCursor(cursor);
		}
	}

	/** True while a task is not finished. */
	public boolean hasTasks() {
		Cursor cursor = null;
		try {
			// Every source id but 2 counts. An empty table and a failed query both give false.
			cursor = db().rawQuery("select count(*) from " + TABLE + " where source_id<>2", null);
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		} finally {
			store.closeCursor(cursor);
		}
	}

	/** The tasks in the order they were added; empty when there are none. */
	public ArrayList<DownloadData> getDownloadList() {
		ArrayList<DownloadData> list = new ArrayList<DownloadData>();
		Cursor cursor = null;
		try {
			cursor = db().query(TABLE, new String[]{"type", "cover", "file_path", "url", "source_id", "state",
					"description", "display_name", "install_mode", "alias", "completed"}, null, null, null, null,
					"rowid");
			while (cursor.moveToNext()) {
				DownloadData data = new DownloadData();
				data.setType(cursor.getInt(0));
				data.setCover(cursor.getString(1));
				data.setFilePath(cursor.getString(2));
				// A null file_path throws here. The catch then ends the loop, and the list keeps
				// only the rows read before it.
				data.setFileName(new File(cursor.getString(2)).getName());
				data.setUrl(cursor.getString(3));
				data.setSourceId(cursor.getInt(4));
				data.setState(cursor.getInt(5));
				data.setDescription(cursor.getString(6));
				data.setDisplayName(cursor.getString(7));
				data.setInstallMode(cursor.getString(8));
				data.setAlias(cursor.getString(9));
				data.setCompleted(cursor.getInt(10));
				list.add(data);
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			store.closeCursor(cursor);
		}
		return list;
	}
}
