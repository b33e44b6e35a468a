/*
 * Serves the app's SQLite tables through a single content-provider authority. uriMatcher maps each
 * URI path, such as download_info or chat_msg, to an integer code, and query, insert, update,
 * delete and getType switch on that code to pick a table or a MIME type. Every operation goes
 * through the dbHelper that onCreate builds. applyBatch wraps the platform's per-operation
 * dispatch in one transaction, so a batch commits or rolls back as a whole. Static helpers build
 * the URIs that callers pass in.
 */
package com.obmelin.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import app.db.MgmtDatabaseHelper;
import app.db.table.ApkTable;
import app.db.table.AppTable;
import app.db.table.ArcadeTable;
import app.db.table.ArchiveTable;
import app.db.table.CategoryHistoryTable;
import app.db.table.ChatMsgTable;
import app.db.table.CoverTable;
import app.db.table.DownloadInfoTable;
import app.db.table.FcTable;
import app.db.table.FfHistoryTable;
import app.db.table.GbaTable;
import app.db.table.GiftAccountTable;
import app.db.table.NdsTable;
import app.db.table.ResourceTable;
import app.db.table.StorageBoxTable;
import app.ui.DebugFlags;

import java.util.ArrayList;

public class DatabaseProvider extends ContentProvider {
	private static final String TAG = "MgmtDataProvider";

	/**
	 * Appends the id as a new path segment, so id 42 gives the download-info content URI followed
	 * by /42.
	 */
	public static Uri buildUri(final long id) {
		return Uri.withAppendedPath(DownloadInfoTable.CONTENT_URI, String.valueOf(id));
	}

	/**
	 * Builds a two-level URI under the chat-message URI, so parentId 7 and childId 3 give that URI
	 * followed by /7/3.
	 */
	public static Uri buildChildUri(final long parentId, final long childId) {
		final Uri muc = Uri.withAppendedPath(ChatMsgTable.CONTENT_URI, String.valueOf(parentId));
		return Uri.withAppendedPath(muc, String.valueOf(childId));
	}

	/**
	 * 语法基于URL, e.g. content://com.obmelin.database/download_info
	 */
	public static Uri baseUri = Uri.parse("content://com.obmelin.database");

	/**
	 * Parsed from its own literal, so it does not follow later assignments to the non-final
	 * baseUri.
	 */
	public static final Uri gameFilterUri = Uri.parse("content://com.obmelin.database/gameFilter");

	/** Names the older DAOs use for the same URIs. */
	public static final Uri BASE_URI = baseUri;
	/**
	 * Both aliases copy baseUri when the class initializes, and later assignments to baseUri do
	 * not change them.
	 */
	public static final Uri CONTENT_URI = baseUri;

	/**
	 * Each getter returns a table's CONTENT_URI or a path under baseUri; getFfHistoryUri and
	 * getFfshareHistoryUri return the same ff_history URI.
	 */
	public static Uri getAppUri() { return AppTable.CONTENT_URI; }
	public static Uri getApkUri() { return ApkTable.CONTENT_URI; }
	public static Uri getArchiveUri() { return ArchiveTable.CONTENT_URI; }
	public static Uri getArcadeUri() { return ArcadeTable.CONTENT_URI; }
	public static Uri getFcUri() { return FcTable.CONTENT_URI; }
	public static Uri getGbaUri() { return GbaTable.CONTENT_URI; }
	public static Uri getNdsUri() { return NdsTable.CONTENT_URI; }
	public static Uri getResourceUri() { return ResourceTable.CONTENT_URI; }
	public static Uri getFfHistoryUri() { return FfHistoryTable.CONTENT_URI; }
	public static Uri getFfshareHistoryUri() { return FfHistoryTable.CONTENT_URI; }
	public static Uri getGiftAccountUri() { return GiftAccountTable.CONTENT_URI; }
	public static Uri getCategoryClickUri() { return CategoryHistoryTable.CONTENT_URI; }
	public static Uri getGameFilterUri() { return gameFilterUri; }
	/**
	 * Computed from baseUri on each call, so these follow its current value.
	 */
	public static Uri getCloudBackupAppUri() { return Uri.withAppendedPath(baseUri, "cloud_backup_app"); }
	public static Uri getServerMessageUri() { return Uri.withAppendedPath(baseUri, "server_message"); }
	public static Uri getMessageUri() { return getServerMessageUri(); }
	public static Uri getPackageChangeUri() { return Uri.withAppendedPath(baseUri, "package_change"); }
	/**
	 * Three names for the same buildUri(id) result.
	 */
	public static Uri getDownloadInfoUri(long id) { return buildUri(id); }
	public static Uri getDownloadUri(long id) { return buildUri(id); }
	public static Uri getTaskUri(long id) { return buildUri(id); }

	/**
	 * Static, so any Context can reach a readable database without a provider instance; it goes
	 * through MgmtDatabaseHelper.getInstance rather than the dbHelper field.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		return MgmtDatabaseHelper.getInstance(context).getReadableDatabase();
	}

	/**
	 * Match codes only need to be distinct, because UriMatcher and every switch below key on them;
	 * the numbers need not be contiguous or in order.
	 */
	public static final int DOWNLOAD_INFO = 1;
	public static final int APK = 2;
	public static final int APP = 3;
	public static final int ARCHIVE = 5; // 存档
	public static final int ARCADE = 6; // 街机游戏
	public static final int FC = 7; // 红白游戏
	public static final int GBA = 8; // GBA游戏
	public static final int NDS = 13; // NDS游戏
	public static final int RESOURCE = 10; // 资源
	public static final int STORAGE_BOX = 11;
	public static final int OPERATION = 9;
	public static final int UPGRADE = 12;
	public static final int FF_HISTORY = 15;
	public static final int SERVER_MESSAGE = 16; // 服务器消息
	public static final int COVER = 17; // 封面
	public static final int CLOUD_BACKUP_APP = 18; // 云备份应用信息
	public static final int GIFT_ACCOUNT = 19; // 礼包账户
	public static final int CATEGORY_HISTORY = 20; // 分类浏览历史
	public static final int CHAT_MSG = 21; // 聊天

	/**
	 * NO_MATCH is the code returned for a URI that matches nothing; every method sends that to its
	 * default branch and throws.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// Runs once when the class loads, after baseUri is set, since static initializers run in
		// textual order. Each path is registered without an id wildcard, so only the exact path
		// matches: a URI such as the apk path with /5 appended gets NO_MATCH, and every method
		// throws for it.
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "download_info", DOWNLOAD_INFO);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "apk", APK);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "app", APP);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "archive", ARCHIVE);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "arcade", ARCADE);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "fc", FC);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "gba", GBA);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "nds", NDS);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "resource", RESOURCE);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "storage_box", STORAGE_BOX);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "ff_history", FF_HISTORY);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "cover", COVER);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "cloud_backup_app", CLOUD_BACKUP_APP);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "gift_account", GIFT_ACCOUNT);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "category_history", CATEGORY_HISTORY);
		uriMatcher.addURI(DatabaseProvider.baseUri.getAuthority(), "chat_msg", CHAT_MSG);
	}

	/**
	 * Null until onCreate runs; each query, insert, update and delete dereferences it.
	 */
	public MgmtDatabaseHelper dbHelper = null;

	@Override
	public boolean onCreate() {
		dbHelper = new MgmtDatabaseHelper(getContext());
		// Opening the database here forces creation or upgrade at provider start, and onCreate
		// reports failure only if this yields null.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return db != null;
	}

	@Override
	public Cursor query(Uri uri, String[] srcProjections, String selection, String[] selectionArgs, String sortOrder) {
		// The match code picks only the FROM clause; projection, selection, selection arguments
		// and sort order pass through from the caller unchanged.
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case APK:
			builder.setTables("apk");
			break;
		case APP:
			builder.setTables("app");
			break;
		case ARCHIVE:
			builder.setTables("archive");
			break;
		case ARCADE:
			builder.setTables("arcade");
			break;
		case FC:
			builder.setTables("fc");
			break;
		case GBA:
			builder.setTables("gba");
			break;
		case NDS:
			builder.setTables("nds");
			break;
		case DOWNLOAD_INFO:
			builder.setTables("download_info");
			break;
		case RESOURCE:
			builder.setTables("resource");
			break;
		case STORAGE_BOX:
			builder.setTables("storage_box");
			break;
		case FF_HISTORY:
			builder.setTables("ff_history");
			break;
		case COVER:
			builder.setTables("cover");
			break;
		case CLOUD_BACKUP_APP:
			// A left join keeps app rows that have no matching resource row, with the resource
			// columns null. Columns both tables share, such as PACKAGE_NAME, must be qualified
			// (app.PACKAGE_NAME) in a caller's projection or selection to avoid ambiguity.
			builder.setTables("app left join resource on (app.PACKAGE_NAME=resource.PACKAGE_NAME)");
			break;
		case GIFT_ACCOUNT:
			builder.setTables("gift_account");
			break;
		case CATEGORY_HISTORY:
			builder.setTables("category_history");
			break;
		case CHAT_MSG:
			builder.setTables("chat_msg");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Passes null for GROUP BY and HAVING, so callers cannot group through this provider.
		Cursor c = builder.query(dbHelper.getReadableDatabase(), srcProjections, selection, selectionArgs, null, null,
				sortOrder);
		// The cursor watches the request URI and is told of a change only when notifyChange is
		// called for that URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// The transaction begins before any operation runs. super.applyBatch calls this provider's
		// insert, update and delete once per operation, and they get the same cached writable
		// database from dbHelper, so every operation joins this transaction.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		// any exception from the batch or from ending the transaction is thrown as an
		// OperationApplicationException
		try {
			try {
				// Used only for the elapsed-time debug log below.
				long start = System.currentTimeMillis();
				if (DebugFlags.DEBUG)
					Log.d(TAG, "start applyBatch");
				// If any operation throws, setTransactionSuccessful is skipped and the
				// endTransaction in the finally rolls back all earlier operations of the batch.
				ContentProviderResult[] results = super.applyBatch(operations);
				// Reached only after every operation has returned, so endTransaction commits them
				// together.
				db.setTransactionSuccessful();
				if (DebugFlags.DEBUG) {
					Uri uri = null;
					// Guards an empty list, where get(0) would throw; the log then shows uri=null.
					if(operations.size()>0){
						uri = operations.get(0).getUri();
					}
					Log.d(TAG, "end applyBatch ! cost time = " + (System.currentTimeMillis() - start)+"| uri="+uri);
				}
				return results;
			} finally {
				// Runs on success and on failure alike; a transaction is always ended, whether by
				// commit or by rollback.
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An OperationApplicationException is rethrown unchanged; anything else, such as the
			// IllegalArgumentException for an unknown URI, is wrapped with its message and cause.
			if (e instanceof OperationApplicationException) {
				throw (OperationApplicationException) e;
			}
			throw new OperationApplicationException(e.getMessage(), e);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Works on a copy, or on an empty set when the caller passes null, so the caller's
		// ContentValues object is not modified here.
		ContentValues cv = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// rowId stays 0 for codes that insert nothing, and db.insert returns -1 on failure; both
		// cases lead to the null return below.
		long rowId = 0;
		Uri rowUri = null;

		switch (uriMatcher.match(uri)) {
		case APK:
			rowId = db.insert("apk", null, cv);
			rowUri = ApkTable.CONTENT_URI;
			break;
		case APP:
			rowId = db.insert("app", null, cv);
			rowUri = AppTable.CONTENT_URI;
			break;
		case ARCHIVE:
			rowId = db.insert("archive", null, cv);
			rowUri = ArchiveTable.CONTENT_URI;
			break;
		case ARCADE:
			rowId = db.insert("arcade", null, cv);
			rowUri = ArcadeTable.CONTENT_URI;
			break;
		case FC:
			rowId = db.insert("fc", null, cv);
			rowUri = FcTable.CONTENT_URI;
			break;
		case GBA:
			rowId = db.insert("gba", null, cv);
			rowUri = GbaTable.CONTENT_URI;
			break;
		case NDS:
			rowId = db.insert("nds", null, cv);
			rowUri = NdsTable.CONTENT_URI;
			break;
		case DOWNLOAD_INFO:
			rowId = db.insert("download_info", null, cv);
			rowUri = DownloadInfoTable.CONTENT_URI;
			break;
		case RESOURCE:
			rowId = db.insert("resource", null, cv);
			rowUri = ResourceTable.CONTENT_URI;
			break;
		case STORAGE_BOX:
			rowId = db.insert("storage_box", null, cv);
			rowUri = StorageBoxTable.CONTENT_URI;
			break;
		case FF_HISTORY:
			rowId = db.insert("ff_history", null, cv);
			rowUri = FfHistoryTable.CONTENT_URI;
			break;
		case COVER:
			rowId = db.insert("cover", null, cv);
			rowUri = CoverTable.CONTENT_URI;
			break;
		case 14: // code without a table
		case SERVER_MESSAGE:
		// The cloud-backup path is a join only query can read, so insert does nothing for it and
		// returns null.
		case CLOUD_BACKUP_APP:
			break;
		case GIFT_ACCOUNT:
			rowId = db.insert("gift_account", null, cv);
			rowUri = GiftAccountTable.CONTENT_URI;
			break;
		case CATEGORY_HISTORY:
			rowId = db.insert("category_history", null, cv);
			rowUri = CategoryHistoryTable.CONTENT_URI;
			break;
		case CHAT_MSG:
			rowId = db.insert("chat_msg", null, cv);
			rowUri = ChatMsgTable.CONTENT_URI;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Only a positive row id yields a URI: rowId 12 on the apk path gives ApkTable.CONTENT_URI
		// with /12 appended. A failed insert returns null instead of throwing.
		if (rowId > 0) {
			Uri insertedUri = ContentUris.withAppendedId(rowUri, rowId);
			if (DebugFlags.DEBUG) {
				Log.i(TAG, "insert rowId=" + rowId + "|uri=" + insertedUri);
			}
			return insertedUri;
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The match code picks the table, and the caller's selection applies to it directly; a
		// null selection updates every row of that table.
		int type = uriMatcher.match(uri);

		int count = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (type) {
		case APK:
			count = db.update("apk", values, selection, selectionArgs);
			break;
		case APP:
			count = db.update("app", values, selection, selectionArgs);
			break;
		case ARCHIVE:
			count = db.update("archive", values, selection, selectionArgs);
			break;
		case ARCADE:
			count = db.update("arcade", values, selection, selectionArgs);
			break;
		case FC:
			count = db.update("fc", values, selection, selectionArgs);
			break;
		case GBA:
			count = db.update("gba", values, selection, selectionArgs);
			break;
		case NDS:
			count = db.update("nds", values, selection, selectionArgs);
			break;
		case DOWNLOAD_INFO:
			count = db.update("download_info", values, selection, selectionArgs);
			break;
		case RESOURCE:
			count = db.update("resource", values, selection, selectionArgs);
			break;
		case STORAGE_BOX:
			count = db.update("storage_box", values, selection, selectionArgs);
			break;
		case FF_HISTORY:
			count = db.update("ff_history", values, selection, selectionArgs);
			break;
		case COVER:
			count = db.update("cover", values, selection, selectionArgs);
			break;
		case 14: // code without a table
		// The join-only cloud-backup path updates nothing and returns 0.
		case CLOUD_BACKUP_APP:
			break;
		case GIFT_ACCOUNT:
			count = db.update("gift_account", values, selection, selectionArgs);
			break;
		case CATEGORY_HISTORY:
			count = db.update("category_history", values, selection, selectionArgs);
			break;
		case CHAT_MSG:
			count = db.update("chat_msg", values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// The number of rows changed, or 0 for a path that has no table.
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int delete = 0;
		// Selection works as it does in update: null deletes every row of the chosen table, and
		// the return value counts the rows removed.
		int match = uriMatcher.match(uri);
		switch (match) {
		case DOWNLOAD_INFO:
			delete = db.delete("download_info", selection, selectionArgs);
			break;
		case APK:
			delete = db.delete("apk", selection, selectionArgs);
			break;
		case APP:
			delete = db.delete("app", selection, selectionArgs);
			break;
		case ARCHIVE:
			delete = db.delete("archive", selection, selectionArgs);
			break;
		case ARCADE:
			delete = db.delete("arcade", selection, selectionArgs);
			break;
		case FC:
			delete = db.delete("fc", selection, selectionArgs);
			break;
		case GBA:
			delete = db.delete("gba", selection, selectionArgs);
			break;
		case NDS:
			delete = db.delete("nds", selection, selectionArgs);
			break;
		case RESOURCE:
			delete = db.delete("resource", selection, selectionArgs);
			break;
		case STORAGE_BOX:
			delete = db.delete("storage_box", selection, selectionArgs);
			break;
		case FF_HISTORY:
			delete = db.delete("ff_history", selection, selectionArgs);
			break;
		case COVER:
			delete = db.delete("cover", selection, selectionArgs);
			break;
		case CATEGORY_HISTORY:
			delete = db.delete("category_history", selection, selectionArgs);
			break;
		case 14: // code without a table
		case SERVER_MESSAGE:
		// The join-only cloud-backup path deletes nothing and returns 0.
		case CLOUD_BACKUP_APP:
			break;
		case GIFT_ACCOUNT:
			delete = db.delete("gift_account", selection, selectionArgs);
			break;
		case CHAT_MSG:
			delete = db.delete("chat_msg", selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Logged after the switch, so a delete on an unknown URI throws before anything is logged.
		if (DebugFlags.DEBUG) {
			Log.i(TAG, "delete uri=" + uri);
		}
		return delete;
	}

	@Override
	public String getType(Uri uri) {
		// Every registered path reports a directory type (vnd.android.cursor.dir), since no path
		// with a row id is registered in uriMatcher. An unmatched URI throws, as it does in the
		// data methods.
		switch (uriMatcher.match(uri)) {
		case DOWNLOAD_INFO:
			return "vnd.android.cursor.dir/vnd.com.obmelin.download";
		case APK:
			return "vnd.android.cursor.dir/vnd.com.obmelin.apk";
		case APP:
			return "vnd.android.cursor.dir/vnd.com.obmelin.app";
		case ARCHIVE:
			return "vnd.android.cursor.dir/vnd.com.obmelin.archive";
		case ARCADE:
			return "vnd.android.cursor.dir/vnd.com.obmelin.arcade";
		case FC:
			return "vnd.android.cursor.dir/vnd.com.obmelin.fc";
		case GBA:
			return "vnd.android.cursor.dir/vnd.com.obmelin.gba";
		case NDS:
			return "vnd.android.cursor.dir/vnd.com.obmelin.nds";
		case RESOURCE:
			return "vnd.android.cursor.dir/vnd.com.obmelin.resource";
		case STORAGE_BOX:
			return "vnd.android.cursor.dir/vnd.com.obmelin.story_box";
		case OPERATION:
			return "vnd.android.cursor.dir/vnd.com.obmelin.operation";
		case UPGRADE:
			return "vnd.android.cursor.dir/vnd.com.obmelin.upgrade";
		case FF_HISTORY:
			return "vnd.android.cursor.dir/vnd.com.obmelin.history";
		case SERVER_MESSAGE:
			return "vnd.android.cursor.dir/vnd.com.obmelin.server_message";
		case COVER:
			return "vnd.android.cursor.dir/vnd.com.obmelin.cover";
		case CLOUD_BACKUP_APP:
			return "vnd.android.cursor.dir/vnd.com.obmelin.cloud_backup";
		case GIFT_ACCOUNT:
			return "vnd.android.cursor.dir/vnd.com.obmelin.gift_account";
		case CATEGORY_HISTORY:
			return "vnd.android.cursor.dir/vnd.com.obmelin.category_history";
		case CHAT_MSG:
			return "vnd.android.cursor.dir/vnd.com.obmelin.chat_msg";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
