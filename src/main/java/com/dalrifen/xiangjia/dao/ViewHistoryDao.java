/*
 * Stores and reads view-history rows in the viewhistory table of a local SQLite database, which is
 * opened writable when the object is built and held until close(). insert falls back to update
 * when the insert fails. update finds rows by remote id and openid, and queryByRemoteId finds them
 * by remote id alone.
 */
package com.dalrifen.xiangjia.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrifen.xiangjia.db.DatabaseHelper;
import com.dalrifen.xiangjia.data.ViewHistoryInfo;
import com.dalrifen.xiangjia.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ViewHistoryDao {

	DatabaseHelper dbHelper;
	SQLiteDatabase database;

	public ViewHistoryDao(Context ctx) {
		super();
		this.dbHelper = new DatabaseHelper(ctx);
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the database first, then the helper that opened it; any later call on this object
	 * uses a closed database.
	 */
	public void close() {
		database.close();
		dbHelper.close();
	}

	public Long insert(ViewHistoryInfo info) {
		String tableName = "viewhistory";
		ContentValues values = new ContentValues();
		values.put("remoteId", info.getRemoteId());
		// favorite is stored as the text "true" or "false" and read back with
		// Boolean.parseBoolean.
		values.put("favorite", String.valueOf(info.isFavorite()));
		values.put("headimgurl", info.getHeadImgUrl());
		values.put("nickname", info.getNickname());
		values.put("openid", info.getOpenid());
		values.put("viewtime", info.getViewTime());
		// SQLiteDatabase.insert returns the new row id, or -1 on error; _nid is used only as the
		// null-column hack when values is empty.
		Long Re = database.insert(tableName, "_nid", values);
		// insert failed (row already exists): update it instead
		if (-1 == Re) {
			update(info);
			// Returns -1 after the fallback update so callers can tell that no new row was added.
			return (long) -1;
		}
		Logger.info("ViewHistoryInfoDao", Re + "Sava");
		return Re;
	}

	public int update(ViewHistoryInfo info) {
		String tableName = "viewhistory";
		ContentValues values = new ContentValues();
		values.put("remoteId", info.getRemoteId());
		values.put("favorite", String.valueOf(info.isFavorite()));
		values.put("headimgurl", info.getHeadImgUrl());
		values.put("nickname", info.getNickname());
		values.put("openid", info.getOpenid());
		values.put("viewtime", info.getViewTime());

		// Changes every row matching both remoteId and openid and returns how many rows were
		// changed; String.valueOf turns a null field into the text "null" rather than SQL NULL.
		int Re = database.update(tableName, values, "remoteId=? AND openid=?",
				new String[] { String.valueOf(info.getRemoteId()),
						String.valueOf(info.getOpenid()) });
		Logger.error("ViewHistoryInfoDao", Re + "Update");

		return Re;
	}

	/**
	 * Returns an empty list when no row matches; viewtime is read back as an int.
	 */
	public List queryByRemoteId(String remoteId) {
		Cursor cursor = database.rawQuery("select * from viewhistory where remoteId = ?",
				new String[] { String.valueOf(remoteId) });
		List viewhistoryinfos = new ArrayList();
		while (cursor.moveToNext()) {
			ViewHistoryInfo viewhistoryinfo = new ViewHistoryInfo();
			viewhistoryinfo.setFavorite(Boolean.parseBoolean(cursor.getString(cursor
					.getColumnIndex("favorite"))));
			viewhistoryinfo.setHeadImgUrl(cursor
					.getString(cursor.getColumnIndex("headimgurl")));
			viewhistoryinfo.setNickname(cursor.getString(cursor
					.getColumnIndex("nickname")));
			viewhistoryinfo.setOpenid(cursor.getString(cursor
					.getColumnIndex("openid")));
			viewhistoryinfo.setRemoteId(cursor.getString(cursor
					.getColumnIndex("remoteId")));
			viewhistoryinfo.setViewTime(cursor.getInt(cursor
					.getColumnIndex("viewtime")));
			viewhistoryinfos.add(viewhistoryinfo);
		}
		cursor.close();
		Logger.info("ViewHistoryInfoDao", "get:" + viewhistoryinfos.size());
		return viewhistoryinfos;
	}

}
