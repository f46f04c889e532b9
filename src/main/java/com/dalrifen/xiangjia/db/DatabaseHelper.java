/*
 * Creates the SQLite schema the first time the database file is opened: the photo, member, friend
 * and album tables from the contract classes, plus the view-history table defined inline.
 * getInstance hands out one shared helper, while the public constructor can still build separate
 * helpers on the same file.
 */
package com.dalrifen.xiangjia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrifen.xiangjia.db.contract.AlbumContract;
import com.dalrifen.xiangjia.db.contract.FriendContract;
import com.dalrifen.xiangjia.db.contract.MemberContract;
import com.dalrifen.xiangjia.db.contract.PhotoContract;

/**
 * 项家数据库。PSProvider共用getInstance的实例；ViewHistoryDao自己new一个并自己close，
 * 所以构造函数保持public。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "xiangjia.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Built lazily by getInstance. Because that method is synchronized, concurrent first calls
	 * still create only one helper.
	 */
	private static DatabaseHelper instance;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the shared helper never holds onto the
			// caller's shorter-lived context.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// photo和member先建，view_album和删除相册的触发器要用到它们
		execAll(db, PhotoContract.CREATE);
		execAll(db, MemberContract.CREATE);
		execAll(db, FriendContract.CREATE);
		execAll(db, AlbumContract.CREATE);
		// 浏览记录：同一张照片同一个浏览者只有一行，重复插入返回-1，ViewHistoryDao随即改为update
		db.execSQL("CREATE TABLE viewhistory (_nid INTEGER PRIMARY KEY AUTOINCREMENT, remoteId TEXT,"
				+ " favorite TEXT, headimgurl TEXT, nickname TEXT, openid TEXT, viewtime INTEGER,"
				+ " UNIQUE (remoteId, openid))");
	}

	/**
	 * Runs the statements in array order, so each table exists before the indexes, view or trigger
	 * listed after it.
	 */
	private static void execAll(SQLiteDatabase db, String[] statements) {
		for (String sql : statements) {
			db.execSQL(sql);
		}
	}

	/**
	 * SQLiteOpenHelper calls this only when DATABASE_VERSION exceeds the version stored in the
	 * file, and calls onCreate only for a new file. A schema change therefore reaches existing
	 * databases only through this method.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第1版，没有要迁移的
	}
}
