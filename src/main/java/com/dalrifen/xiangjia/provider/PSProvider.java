/*
 * Serves the member, friend, album and photo tables through content URIs. A static matcher maps
 * each incoming URI to a code, and query, insert, update and delete switch on that code to pick a
 * table and, for row URIs, an _id condition taken from the second path segment. Album reads go to
 * view_album, while writes go to the album table. Two special URIs exist: photo/recent/N limits
 * photos through a selection from TopNSelection, and inserting into album/ID/photo_count/N adds N
 * to that album's remote photo count. Successful writes are reported through ProviderNotifier, and
 * applyBatch runs a list of operations inside one transaction.
 */
package com.dalrifen.xiangjia.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dalrifen.xiangjia.db.DatabaseHelper;
import com.dalrifen.xiangjia.util.Logger;
import com.dalrifen.xiangjia.util.TopNSelection;

import java.util.ArrayList;

/**
 * 项家数据库的Provider，管理项家数据库内的所有DataBase
 * 
 */
public class PSProvider extends ContentProvider {

	private static final String logTag = PSProvider.class.getSimpleName();

	/**
	 * Set in onCreate; each provider method fetches its database from this helper.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * UriMatcher, used to decode incoming URIs.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Match codes: the thousands digit groups the codes by table, and the _ID codes mark
	 * single-row or sub-path URIs.
	 */
	private static final int ACCOUNT = 1000;
	private static final int ACCOUNT_ID = 1001;

	private static final int PHOTO = 3001;
	private static final int PHOTO_ID = 3002;
	private static final int RPHOTO_ID = 3003;

	private static final int ALBUM = 4001;
	private static final int ALBUM_ID = 4002;
	private static final int APHOTO_COUNT_ID = 4003;

	private static final int MEMBER = 5001;
	private static final int MEMBER_ID = 5002;

	private static final int FRIEND = 6001;
	private static final int FRIEND_ID = 6002;

	static {
		// With NO_MATCH, match() returns -1 for unregistered URIs, and every switch below sends
		// that to its throwing default.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "account", ACCOUNT);
		// The '*' accepts any text, so account/<name> carries an account name; the '#' in the
		// other patterns accepts digits only.
		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "account/*", ACCOUNT_ID);
		
		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "album", ALBUM);
		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "album/#", ALBUM_ID);
		// Four segments: album, the album id, photo_count and the increment, in the form
		// AlbumUris.buildPhotoCountUri produces.
		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "album/#/photo_count/*", APHOTO_COUNT_ID);

		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "photo", PHOTO);
		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "photo/#", PHOTO_ID);
		// This pattern has three segments, so it never collides with photo/#. A bare photo/recent
		// matches neither pattern, because recent is not numeric.
		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "photo/recent/#", RPHOTO_ID);
		
		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "member", MEMBER);
		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "member/#", MEMBER_ID);

		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "friend", FRIEND);
		uriMatcher.addURI(ProviderNotifier.baseUri.getAuthority(), "friend/#", FRIEND_ID);
	}

	@Override
	public boolean onCreate() {
		// Only keeps the helper; the database itself is requested in each method.
		dbHelper = DatabaseHelper.getInstance(getContext());
		return true;
	}

	/**
	 * {@inheritDoc}
	 * <P>
	 * A provider-specific, non-null, non-empty MIME type string, for
	 * <code>getType()</code>.
	 * 
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		String mimeType;

		int uriType = uriMatcher.match(uri);
		// Row codes give item types and table codes give dir types. photo/recent can return
		// several rows, so it gets the photo dir type, while the photo-count URI gets the album
		// item type.
		switch (uriType) {
		case MEMBER_ID:
			mimeType = "vnd.android.cursor.item/vnd.example.member";
			break;
		case MEMBER:
			mimeType = "vnd.android.cursor.dir/vnd.example.member";
			break;
		case FRIEND_ID:
			mimeType = "vnd.android.cursor.item/vnd.example.friend";
			break;
		case FRIEND:
			mimeType = "vnd.android.cursor.dir/vnd.example.friend";
			break;
		case ALBUM_ID:
			mimeType = "vnd.android.cursor.item/vnd.example.album";
			break;
		case ALBUM:
			mimeType = "vnd.android.cursor.dir/vnd.example.album";
			break;
		case PHOTO_ID:
			mimeType = "vnd.android.cursor.item/vnd.example.photo";
			break;
		case PHOTO:
			mimeType = "vnd.android.cursor.dir/vnd.example.photo";
			break;
		case ACCOUNT_ID:
			mimeType = "vnd.android.cursor.item/vnd.example.account";
			break;
		case ACCOUNT:
			mimeType = "vnd.android.cursor.dir/vnd.example.account";
			break;
		case RPHOTO_ID:
			mimeType = "vnd.android.cursor.dir/vnd.example.photo";
			break;
		case APHOTO_COUNT_ID:
			mimeType = "vnd.android.cursor.item/vnd.example.album";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return mimeType;
	}

	/**
	 * {@inheritDoc}
	 * <P>
	 * A <code>Cursor</code> and the <code>query()</code> method.
	 * 
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 *      java.lang.String[], java.lang.String, java.lang.String[],
	 *      java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db;
		SQLiteQueryBuilder qb;

		// Queries only read, so the readable database suffices.
		db = dbHelper.getReadableDatabase();

		int uriType = uriMatcher.match(uri);
		qb = new SQLiteQueryBuilder();
		// Only member, friend, album, photo and photo/recent URIs can be queried; account and
		// photo-count URIs reach the default and throw.
		switch (uriType) {
		// appendWhere text is joined to the caller's selection with AND when the query runs. For
		// example, member/5 with the selection name = ? returns row 5 only if it also matches.
		case MEMBER_ID:
			// set table
			qb.setTables("member");
			// adding the ID to the original query
			qb.appendWhere("_id = " + uri.getPathSegments().get(1));
			break;
		case MEMBER:
			// set table
			qb.setTables("member");
			break;
		case FRIEND_ID:
			// set table
			qb.setTables("friend");
			// adding the ID to the original query
			qb.appendWhere("_id = " + uri.getPathSegments().get(1));
			break;
		case FRIEND:
			// set table
			qb.setTables("friend");
			break;
		// Reads come from view_album, while insert, update and delete write the album table.
		case ALBUM_ID:
			// set table
			qb.setTables("view_album");
			// adding the ID to the original query
			qb.appendWhere("_id = " + uri.getPathSegments().get(1));
			break;
		case ALBUM:
			// set table
			qb.setTables("view_album");
			break;
		case PHOTO_ID:
			// set table
			qb.setTables("photo");
			// adding the ID to the original query
			qb.appendWhere("_id = " + uri.getPathSegments().get(1));
			break;
		case PHOTO:
			// set table
			qb.setTables("photo");
			break;
		// Example: .../photo/recent/5 passes 5 as the count. The digits-only pattern keeps
		// Integer.valueOf from meeting letters, but a number beyond int range still throws
		// NumberFormatException.
		case RPHOTO_ID:
			// limit to the most recent photos per album, count taken from the last path segment
			String topSelection = TopNSelection.buildTopNSelection("photo",
					"album_local_id", "created_date",
					Integer.valueOf(uri.getLastPathSegment()), null);
			qb.setTables("photo");
			// Appended as a where fragment, so any caller selection is ANDed with it rather than
			// replacing it.
			qb.appendWhere(topSelection);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// No grouping or having clause; projection, selection, arguments and sort order come
		// straight from the caller.
		Cursor retCursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		
		// Registers the cursor on the request URI so that notifyChange calls from the write
		// methods can prompt its observers to reload.
		retCursor.setNotificationUri(getContext().getContentResolver(), uri);
		return retCursor;
	}

	/**
	 * {@inheritDoc}
	 * <P>
	 * The ID value corresponding to the inserted row in the provider's database,
	 * appended to the original input URI.
	 * 
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 *      android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		// Stays null when an insert fails, so the caller gets null instead of a row URI.
		Uri rowUri = null;
		long newID = 0;

		int uriType = uriMatcher.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriType) {
		case MEMBER:
			// CONFLICT_REPLACE deletes any row that clashes on a unique constraint and then
			// inserts the new one. The result is the new row id, or -1 on error, which the check
			// below filters out.
			newID = db.insertWithOnConflict("member", null, initialValues,
					SQLiteDatabase.CONFLICT_REPLACE);
			if (newID > 0) {
				Logger.info(logTag, "notifyChange " + uri.toString());
				// Notifies the table URI rather than the new row URI, and only after a successful
				// insert.
				ProviderNotifier.notifyChange(getContext().getContentResolver(), uri);
				rowUri = ContentUris.withAppendedId(uri, newID);
			}
			break;
		case FRIEND:
			newID = db.insertWithOnConflict("friend", null, initialValues,
					SQLiteDatabase.CONFLICT_REPLACE);
			if (newID > 0) {
				Logger.info(logTag, "notifyChange " + uri.toString());
				ProviderNotifier.notifyChange(getContext().getContentResolver(), uri);
				rowUri = ContentUris.withAppendedId(uri, newID);
			}
			break;
		case ALBUM:
			newID = db.insertWithOnConflict("album", null, initialValues,
					SQLiteDatabase.CONFLICT_REPLACE);
			if (newID > 0) {
				Logger.info(logTag, "notifyChange " + uri.toString());
				ProviderNotifier.notifyChange(getContext().getContentResolver(), uri);
				rowUri = ContentUris.withAppendedId(uri, newID);
			}
			break;
		case PHOTO:
			newID = db.insertWithOnConflict("photo", null, initialValues,
					SQLiteDatabase.CONFLICT_REPLACE);
			if (newID > 0) {
				Logger.info(logTag, "notifyChange " + uri.toString());
				ProviderNotifier.notifyChange(getContext().getContentResolver(), uri);
				rowUri = ContentUris.withAppendedId(uri, newID);
			}
			break;
		case MEMBER_ID:
		case FRIEND_ID:
		case ALBUM_ID:
		case PHOTO_ID:
			// Row URIs throw UnsupportedOperationException, while account and photo/recent URIs
			// reach the default and throw IllegalArgumentException instead.
			throw new UnsupportedOperationException("Cannot insert into that URI: " + uri);
		// Inserting here adds no row: it runs an UPDATE on the album row and returns the same URI.
		case APHOTO_COUNT_ID:
			String rowId = uri.getPathSegments().get(1);
			int increment = 1;
			// The matched pattern has four segments, so the fourth is parsed as the increment;
			// text that is not an integer leaves it at 1.
			if (uri.getPathSegments().size() >= 4) {
				try {
					increment = Integer.valueOf(uri.getPathSegments().get(3));
				} catch (NumberFormatException e) {
					// keep the default increment of 1
				}
			}
			// Example: .../album/7/photo_count/-2 yields remote_photo_count + -2 for row 7, so
			// negative values decrement. The notification below is sent whether or not row 7
			// exists.
			db.execSQL("UPDATE album SET remote_photo_count = remote_photo_count + "
					+ increment + " WHERE _id = " + rowId);
			
			ProviderNotifier.notifyChange(getContext().getContentResolver(), uri);
			rowUri = uri;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return rowUri;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 *      java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String finalWhere;
		String tableName;

		int count;

		// Constructs a where clause by concatenating the current ID to any
		// selection criteria passed to the method.
		finalWhere = selection;
		boolean isSyncCaller = ProviderNotifier.isSyncAdapterUri(uri);

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int uriType = uriMatcher.match(uri);
		switch (uriType) {
		case MEMBER_ID:
			tableName = "member";
			// The _id test comes first and the caller's selection is ANDed after it. For example,
			// member/5 with name = ? becomes _id = 5 AND name = ?. Table URIs pass the selection
			// through unchanged.
			finalWhere = "_id = " + uri.getPathSegments().get(1);
			if (!TextUtils.isEmpty(selection)) {
				// adding the ID to the original query
				finalWhere = finalWhere + " AND " + selection;
			}
			break;
		case MEMBER:
			// A null selection here removes every row of the table, as SQLiteDatabase.delete does
			// with a null where clause.
			tableName = "member";
			break;
		case FRIEND_ID:
			tableName = "friend";
			finalWhere = "_id = " + uri.getPathSegments().get(1);
			if (!TextUtils.isEmpty(selection)) {
				// adding the ID to the original query
				finalWhere = finalWhere + " AND " + selection;
			}
			break;
		case FRIEND:
			tableName = "friend";
			break;
		case ALBUM_ID:
			tableName = "album";
			finalWhere = "_id = " + uri.getPathSegments().get(1);
			if (!TextUtils.isEmpty(selection)) {
				// adding the ID to the original query
				finalWhere = finalWhere + " AND " + selection;
			}
			break;
		case ALBUM:
			tableName = "album";
			break;
		case PHOTO_ID:
			tableName = "photo";
			finalWhere = "_id = " + uri.getPathSegments().get(1);
			if (!TextUtils.isEmpty(selection)) {
				// adding the ID to the original query
				finalWhere = finalWhere + " AND " + selection;
			}
			break;
		case PHOTO:
			tableName = "photo";
			break;
		// The account name comes from the second segment and is bound as an argument. The caller's
		// selection is ignored, and the method notifies and returns 1 however many albums were
		// removed.
		case ACCOUNT_ID:
			// only removes the albums stored for that account
			String accountName = uri.getPathSegments().get(1);
			
			db.delete("album", "account = ? ", new String[]{accountName});
			
			ProviderNotifier.notifyChange(getContext().getContentResolver(), uri);
			return 1;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// The selectionArgs fill the ? placeholders in finalWhere, including those in the appended
		// caller selection.
		count = db.delete(tableName, finalWhere, selectionArgs);

		// Observers are notified only when at least one row was removed.
		if (count > 0) {
			ProviderNotifier.notifyChange(getContext().getContentResolver(), uri);
		}

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String finalWhere;
		String tableName;
		int count;

		// Constructs a where clause by concatenating the current ID to any
		// selection criteria passed to the method.
		finalWhere = selection;

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int uriType = uriMatcher.match(uri);
		// Follows the same table and where rules as delete; account, photo/recent and photo-count
		// URIs cannot be updated and throw.
		switch (uriType) {
		case MEMBER_ID:
			tableName = "member";
			finalWhere = "_id = " + uri.getPathSegments().get(1);
			if (!TextUtils.isEmpty(selection)) {
				// adding the ID to the original query
				finalWhere = finalWhere + " AND " + selection;
			}
			break;
		case MEMBER:
			// A null selection updates every row of the table.
			tableName = "member";
			break;
		case FRIEND_ID:
			tableName = "friend";
			finalWhere = "_id = " + uri.getPathSegments().get(1);
			if (!TextUtils.isEmpty(selection)) {
				// adding the ID to the original query
				finalWhere = finalWhere + " AND " + selection;
			}
			break;
		case FRIEND:
			tableName = "friend";
			break;
		case ALBUM_ID:
			tableName = "album";
			finalWhere = "_id = " + uri.getPathSegments().get(1);
			if (!TextUtils.isEmpty(selection)) {
				// adding the ID to the original query
				finalWhere = finalWhere + " AND " + selection;
			}
			break;
		case ALBUM:
			tableName = "album";
			break;
		case PHOTO_ID:
			tableName = "photo";
			finalWhere = "_id = " + uri.getPathSegments().get(1);
			if (!TextUtils.isEmpty(selection)) {
				// adding the ID to the original query
				finalWhere = finalWhere + " AND " + selection;
			}
			break;
		case PHOTO:
			tableName = "photo";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Returns the number of changed rows; observers hear of the change only when that number
		// is positive.
		count = db.update(tableName, values, finalWhere, selectionArgs);

		if (count > 0) {
			ProviderNotifier.notifyChange(getContext().getContentResolver(), uri);
		}

		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Every operation runs inside this transaction, so an exception from any of them skips
		// setTransactionSuccessful and the whole batch is rolled back.
		database.beginTransaction();
		try {
			final int numOperations = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			for (int i = 0; i < numOperations; i++) {
				// Each operation receives the results gathered so far, so a later operation can
				// refer back to ids produced by earlier ones.
				results[i] = operations.get(i).apply(this, results, i);
			}
			database.setTransactionSuccessful();
			return results;
		} finally {
			// Runs even on failure and commits only if setTransactionSuccessful was reached.
			database.endTransaction();
		}
	}

}
