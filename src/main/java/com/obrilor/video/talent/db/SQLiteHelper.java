package com.obrilor.video.talent.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库 "obrilor.db": the four filter history tables (FilterHistoryDao), the download table
 * (DownloadDao) and the play history table (PlayHistoryDao). The DAOs open it per call and close it
 * when done.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "obrilor.db";
	private static final int DB_VERSION = 1;

	// 筛选记录的公共列; hashid is unique, so a repeated insert fails and the caller's update
	// refreshes the row instead
	private static final String FILTER_COLUMNS = "hashid TEXT UNIQUE, _inserttime INTEGER, "
			+ "filter_cate_key TEXT, filter_cate_title TEXT, "
			+ "filter_region_key TEXT, filter_region_title TEXT, "
			+ "filter_rdate_key TEXT, filter_rdate_title TEXT, "
			+ "filter_karma_key TEXT, filter_karma_title TEXT, ";
	private static final String FILTER_TAIL = "filter_udate_key TEXT, filter_udate_title TEXT, "
			+ "filter_hotrank_key TEXT, filter_hotrank_title TEXT)";

	public SQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 电影的筛选多一个清晰度 (the movie INSERTs name the clarity columns)
		db.execSQL("CREATE TABLE moviefilterhistory (" + FILTER_COLUMNS
				+ "filter_clarity_key TEXT, filter_clarity_title TEXT, " + FILTER_TAIL);
		db.execSQL("CREATE TABLE tvfilterhistory (" + FILTER_COLUMNS + FILTER_TAIL);
		db.execSQL("CREATE TABLE cartoonfilterhistory (" + FILTER_COLUMNS + FILTER_TAIL);
		db.execSQL("CREATE TABLE varietyfilterhistory (" + FILTER_COLUMNS + FILTER_TAIL);
		// 下载任务, kept in list order by _id
		db.execSQL("CREATE TABLE " + DownloadDao.TABLE + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT UNIQUE, "
				+ "medianame TEXT, taskname TEXT, mid TEXT, hashid TEXT, mtype TEXT, "
				+ "state INTEGER, amount INTEGER, filelength INTEGER, url TEXT, durl TEXT)");
		// 播放历史, one row per mid; playlist holds the serialized ArrayList<PlayData>
		db.execSQL("CREATE TABLE " + PlayHistoryDao.TABLE + " ("
				+ "mid TEXT PRIMARY KEY, hashid TEXT, medianame TEXT, taskname TEXT, "
				+ "mediatype TEXT, purl TEXT, mpurl TEXT, size TEXT, percent TEXT, "
				+ "position INTEGER, movie_position INTEGER, playedtime INTEGER, "
				+ "language TEXT, playlist BLOB, isdownload TEXT)");
	}

	/** Work done on the open database. */
	interface Work {
		void run(SQLiteDatabase db);
	}

	/** Reads one row of a query. */
	interface RowReader {
		void read(Cursor cur);
	}

	/** Runs work on the database, opened for it and closed after; an error is printed and ends the work. */
	void use(Work work) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			work.run(db);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/** Runs work as one transaction: all of it is saved, or none when it fails. */
	void useInTransaction(final Work work) {
		use(new Work() {
			@Override
			public void run(SQLiteDatabase db) {
				db.beginTransaction();
				try {
					work.run(db);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		});
	}

	/** Runs one statement with its values bound, opening and closing the database. */
	void execute(final String sql, final Object[] args) {
		use(new Work() {
			@Override
			public void run(SQLiteDatabase db) {
				db.execSQL(sql, args);
			}
		});
	}

	/** Hands each row of one query to reader, opening and closing the database and the cursor. */
	void query(final String sql, final String[] args, final RowReader reader) {
		use(new Work() {
			@Override
			public void run(SQLiteDatabase db) {
				Cursor cur = db.rawQuery(sql, args);
				try {
					while (cur.moveToNext()) {
						reader.read(cur);
					}
				} finally {
					cur.close();
				}
			}
		});
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第一版, nothing to upgrade
	}
}
