/*
 * Opens the app's main SQLite database through SQLiteOpenHelper. On creation it builds every table
 * listed in BaseTable.TABLE_CLASSES, and on upgrade it brings older schemas forward.
 * createAllTables loads each listed class by reflection, makes it a BaseTable and executes the SQL
 * that object builds. onUpgrade first reruns that table creation, then applies column additions
 * and data resets through execStatements, which runs statements one at a time and logs failures
 * instead of stopping. getInstance hands out one shared helper.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import app.db.table.ApkTable;
import app.db.table.AppTable;
import app.db.table.ArchiveTable;
import app.db.table.BaseTable;
import app.db.table.CategoryHistoryTable;
import app.db.table.CoverTable;
import app.db.table.DownloadInfoTable;
import app.db.table.ResourceTable;

import java.util.ArrayList;

public class MgmtDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Note: consider updating the version number when 1. creating a new table;
	 * 2. changing the schema of a table
	 */
	private static final String DATABASE_NAME = ".mgmt.bin";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion on
	 * the next open; the switch below has cases only up to 22, so a database at 23 gets just the
	 * createAllTables pass.
	 */
	private static final int DATABASE_VERSION = 24;
	public static MgmtDatabaseHelper instance;

	public static MgmtDatabaseHelper getInstance(Context context) {
		// Created on the first call and returned unchanged afterwards, whatever Context later
		// callers pass.
		if (instance == null) {
			instance = new MgmtDatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * Each statement has its own try, so one failure (for example adding a column that already
	 * exists) is printed and the remaining statements still execute; an empty argument list does
	 * nothing.
	 */
	public final void execStatements(SQLiteDatabase db, String... statements) {
		if (statements.length > 0) {
			for (String statement : statements) {
				try {
					db.execSQL(statement);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public MgmtDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 创建所有的表
	 */
	public void createAllTables(SQLiteDatabase db, String tablePrefix) {

		// Entries are fully qualified class names; a name that cannot be loaded is logged and left
		// out, and the other tables are still built.
		String[] tableClassNames = BaseTable.TABLE_CLASSES;
		ArrayList<Class<?>> tableClazzs = new ArrayList<Class<?>>();

		for (int i = 0; i < tableClassNames.length; i++) {
			try {
				Class<?> clazz = Class.forName(tableClassNames[i]);
				tableClazzs.add(clazz);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Class<?>[] tableClasses = tableClazzs.toArray(new Class[0]);
		for (int i = 0; i < tableClasses.length; i++) {
			BaseTable table = null;
			try {
				// newInstance needs a public no-argument constructor; any exception while
				// instantiating or executing the SQL is logged and the loop moves on to the next
				// table.
				table = (BaseTable) tableClasses[i].newInstance();
				// A null or empty prefix creates the table from buildCreateSql; otherwise the
				// prefix is prepended to the index SQL from buildAlterTableForIndices and that
				// combined string is executed instead.
				if (TextUtils.isEmpty(tablePrefix)) {
					String createSql = table.buildCreateSql();
					db.execSQL(createSql);
				} else {
					String indicesAlterSql = tablePrefix + table.buildAlterTableForIndices();
					db.execSQL(indicesAlterSql);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createAllTables(db, "");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs before the column changes so that tables introduced in later versions exist; a
		// create statement that fails is logged and skipped, so the switch below still runs.
		createAllTables(db, "");
		// 不 break：从旧版本起依次执行之后所有的升级步骤；读取 CONTENT_URI 以加载对应的表类
		switch (oldVersion) {
		case 1: {
			Uri uri = AppTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE app ADD ARCHIVE_CNT_R integer");
		}
		case 2:
		case 3: {
			Uri uri = ResourceTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE resource ADD CHANNEL_ID integer");
		}
		case 4:
		case 5: {
			Uri uri = ArchiveTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE archive ADD ARCHIVE_ID Long");
			Uri resourceUri = ResourceTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE resource ADD NET_ARCHIVE_CNT integer");
		}
		case 6:
		case 7:
		case 8: {
			Uri uri = AppTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE app ADD APP_TYPE integer default -1");
			Uri apkUri = ApkTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE apk ADD APP_TYPE integer default -1");
			execStatements(db,
					"ALTER TABLE app ADD INSTALL_PATH varchar(300) ");
		}
		case 9: {
			Uri uri = DownloadInfoTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE download_info ADD VISIBLE integer default 1 ");
		}
		case 10: {
			Uri uri = DownloadInfoTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE download_info ADD SD_PATH integer default 0 ");
		}

		case 11: {
			Uri uri = AppTable.CONTENT_URI;
			// A database that began at version 1 already got ARCHIVE_CNT_R from case 1, so that
			// statement errors for it and is logged while the other four still run.
			execStatements(db,
					"ALTER TABLE app ADD START_TIME long",
					"ALTER TABLE app ADD DURATION_TIME long",
					"ALTER TABLE app ADD ARCHIVE_CNT_R integer default 0",
					"ALTER TABLE app ADD ARCHIVE_CNT_L integer default 0",
					"ALTER TABLE app ADD ARCHIVE_UPDATE_TIME long");
			Uri downloadInfoUri = DownloadInfoTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE download_info ADD REAL_URL blob",
					"ALTER TABLE download_info ADD REAL_URL_PARSE_TIME long default 0",
					"ALTER TABLE download_info ADD MIME_TYPE text");
			Uri resourceUri = ResourceTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE resource ADD EXTENSION text",
					"ALTER TABLE resource ADD ORIGINAL integer default 1");
		}

		case 12:
		case 13: {
			// 重置签名字符串
			Uri uri = AppTable.CONTENT_URI;
			// No WHERE clause, so SIGNATURES_STR becomes NULL in every row of both app and apk.
			execStatements(db,
					"update app set SIGNATURES_STR=NULL");
			Uri apkUri = ApkTable.CONTENT_URI;
			execStatements(db,
					"update apk set SIGNATURES_STR=NULL");
		}

		case 14: {
			// 增加SSL_URL字段
			Uri uri = DownloadInfoTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE download_info ADD SSL_URL text");
			Uri resourceUri = ResourceTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE resource ADD SSL_URL text");
		}
		case 15:
		case 16: {
			// 增加类型标识列
			Uri uri = CategoryHistoryTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE category_history ADD type integer default 0");
		}
		case 17: {
			// 增加AppTable增加忽略更新标志位列
			Uri uri = AppTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE app ADD IGNORE_UPDATE integer default 0 ");
		}
		case 18: {
			Uri uri = CoverTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE cover ADD forward_Url text");
		}

		case 19:
		case 20: {
			Uri uri = CoverTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE cover ADD resource_id long default 0 ");
			execStatements(db,
					"ALTER TABLE cover ADD resource_type long default 0 ");
		}
		case 21: {
			Uri uri = DownloadInfoTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE download_info ADD URL_BACKUP text",
					"ALTER TABLE download_info ADD SSL_URL_BACKUP text",
					"ALTER TABLE download_info ADD URL_SWITCH_COUNT integer default 0",
					"ALTER TABLE download_info ADD SSL_URL_SWITCH_COUNT integer default 0",
					"ALTER TABLE download_info ADD USE_HTTPS_URL_TAG integer default 0"
					);
		}
		case 22: {
			Uri uri = CoverTable.CONTENT_URI;
			execStatements(db,
					"ALTER TABLE cover ADD is_bottom_ad int default 0 "
			);
		}
		}
	}
}
