/*
 * Stores two lists of entries in a SQLite database: favorites, where a repeated "different" value
 * is ignored, and a recent list, where a repeated value replaces the older row and only the 100
 * highest ids are kept. Callers construct it with a Context, call openToRead or openToWrite before
 * any put, del or queue method, and call close afterwards. The context and the open database are
 * static, so every instance shares them, and each open call replaces the database all instances
 * use. The inner DbHelper creates both tables the first time the file is opened.
 */
package asp.emo.main.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper {
	/**
	 * Set by every constructor call, so the most recently passed Context is the one used by later
	 * opens.
	 */
	private static Context mContext;
	private static SQLiteDatabase mainDatabase;
	private DbHelper mHelper;

	private static final String DATABASE_NAME = "aniemoDB";
	private static final int DATABASE_VERSION = 1;

	public static final String KEY_IDRIGA = "_id";
	public static final String KEY_FILE_NAME = "name";
	public static final String KEY_UNIQUE = "different";
	public static final String KEY_CONTENT_PACK_TITLE = "pTitle";
	public static final String KEY_CONTENT_PACK_NAME = "pName";

	private static final String TABLE_FAVS = "favTable";
	private static final String TABLE_TIME = "timeTable";

	public SQLHelper(Context mContext) {
		SQLHelper.mContext = mContext;
	}

	public SQLHelper openToRead() throws SQLException {
		mHelper = new DbHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		mainDatabase = mHelper.getReadableDatabase();
		return this;
	}

	public SQLHelper openToWrite() throws SQLException {
		mHelper = new DbHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		mainDatabase = mHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes only the helper this instance opened; calling it before either open method throws
	 * NullPointerException because mHelper is still null.
	 */
	public void close() {
		mHelper.close();
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, or -1 on error; a "different" value already
	 * present leaves the existing favorite untouched because of the column's ON CONFLICT IGNORE.
	 */
	public long putFav(String file_name, String unique, String pack_title,
			String pack_name) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_FILE_NAME, file_name);
		cv.put(KEY_UNIQUE, unique);
		cv.put(KEY_CONTENT_PACK_TITLE, pack_title);
		cv.put(KEY_CONTENT_PACK_NAME, pack_name);
		return mainDatabase.insert(TABLE_FAVS, null, cv);
	}

	public void delFav(int id) {
		mainDatabase.delete(TABLE_FAVS, KEY_IDRIGA + "=" + id, null);
	}

	public int delAllFav() {
		return mainDatabase.delete(TABLE_FAVS, null, null);
	}

	/**
	 * ordKEY is inserted as a column name into ORDER BY, so "name" gives "name ASC". The
	 * projection puts pName before pTitle, which differs from the put order, so read columns by
	 * name.
	 */
	public Cursor queueAllFav(String ordKEY) {
		String[] columns = { KEY_IDRIGA, KEY_FILE_NAME, KEY_UNIQUE,
				KEY_CONTENT_PACK_NAME, KEY_CONTENT_PACK_TITLE };
		Cursor c = mainDatabase.query(TABLE_FAVS, columns, null, null, null,
				null, ordKEY + " ASC ");
		return c;
	}

	/**
	 * Because of ON CONFLICT REPLACE, re-adding an existing "different" value deletes the old row
	 * and inserts a new one with a higher id, which moves it to the top of queueAllTime.
	 */
	public long putTime(String file_name, String unique, String pack_title,
			String pack_name) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_FILE_NAME, file_name);
		cv.put(KEY_UNIQUE, unique);
		cv.put(KEY_CONTENT_PACK_TITLE, pack_title);
		cv.put(KEY_CONTENT_PACK_NAME, pack_name);
		return mainDatabase.insert(TABLE_TIME, null, cv);
	}

	public void delTime(int id) {
		mainDatabase.delete(TABLE_TIME, KEY_IDRIGA + "=" + id, null);
	}

	public int delAllTime() {
		return mainDatabase.delete(TABLE_TIME, null, null);
	}

	/**
	 * The trim runs on every read, so this needs a writable database; with ids 1 to 150 present,
	 * rows 1 to 50 are deleted and the cursor returns ids 150 down to 51.
	 */
	public Cursor queueAllTime() {
		// keep only the 100 most recent entries
		mainDatabase.delete(TABLE_TIME, KEY_IDRIGA + " NOT IN (SELECT "
				+ KEY_IDRIGA + " from " + TABLE_TIME + " ORDER BY " + KEY_IDRIGA
				+ " DESC LIMIT 100)", null);
		String[] columns = { KEY_IDRIGA, KEY_FILE_NAME, KEY_UNIQUE,
				KEY_CONTENT_PACK_NAME, KEY_CONTENT_PACK_TITLE };
		Cursor c = mainDatabase.query(TABLE_TIME, columns, null, null, null,
				null, KEY_IDRIGA + " DESC ");
		return c;
	}

	private static class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps ids from being reused after deletes, so ordering by _id follows
			// insertion order.
			String DATABASE_CREATE_FAVS = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_FAVS + " (" + KEY_IDRIGA
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_FILE_NAME
					+ " TEXT NOT NULL, " + KEY_UNIQUE
					+ " TEXT NOT NULL UNIQUE ON CONFLICT IGNORE, "
					+ KEY_CONTENT_PACK_NAME + " TEXT NOT NULL, "
					+ KEY_CONTENT_PACK_TITLE + " TEXT NOT NULL);";
			String DATABASE_CREATE_TIME = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_TIME + " (" + KEY_IDRIGA
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_FILE_NAME
					+ " TEXT NOT NULL, " + KEY_UNIQUE
					+ " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, "
					+ KEY_CONTENT_PACK_NAME + " TEXT NOT NULL, "
					+ KEY_CONTENT_PACK_TITLE + " TEXT NOT NULL);";
			db.execSQL(DATABASE_CREATE_FAVS);
			db.execSQL(DATABASE_CREATE_TIME);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
