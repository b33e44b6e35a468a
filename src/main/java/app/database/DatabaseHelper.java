/*
 * Opens a SQLite database on first request and keeps the connection for reuse. When the stored
 * schema version differs from the constructor's, the subclass's onCreate or onUpgrade runs inside
 * one transaction. Callers only use getWritableDatabase, which is synchronized and refuses to be
 * re-entered while an open is in progress.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.util.StringUtils;

public abstract class DatabaseHelper {

	public final String name;
	public final int version;
	public SQLiteDatabase database = null;
	public boolean initializing = false;
	public final SQLiteDatabase.CursorFactory factory;

	public DatabaseHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
		// A stored version of 0 means a freshly created file, so the requested version must be at
		// least 1.
		if (version < 1) throw new IllegalArgumentException(StringUtils.concat("Version must be >= 1, was ", version));
		this.name = name;
		// the passed factory is not used, the database is always opened with the default one
		this.factory = null;
		this.version = version;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (database != null && database.isOpen() && !database.isReadOnly()) {
			return database;
		}

		if (initializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		boolean success = false;
		SQLiteDatabase db = null;
		try {
			initializing = true;
			if (name == null) {
				db = SQLiteDatabase.create(null);
			} else {
				db = SQLiteDatabase.openOrCreateDatabase(name, factory);
			}
			int version = db.getVersion();
			if (version != this.version) {
				db.beginTransaction();
				try {
					// Stored version 0 marks a new file. Any other mismatch goes to onUpgrade,
					// including a stored version higher than the requested one.
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, this.version);
					}
					db.setVersion(this.version);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			success = true;
			return db;
		} finally {
			initializing = false;
			if (success) {
				if (database != null) {
					try {
						database.close();
					} catch (Exception e) {
					}
				}
				database = db;
			} else {
				if (db != null) db.close();
			}

		}
	}

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public abstract void onCreate(SQLiteDatabase db);
}
