/*
 * Persists download tasks in one SQLite table through SQLiteHelper, turning DownloadInfo objects
 * into rows and back. Reads build a fresh list in _id order. Writes either touch one row found by
 * file name, or run a whole list in a single transaction, as the bulk state and amount saves and
 * the rebuild do. Every public method is synchronized on the DAO, so calls through one instance
 * run one at a time.
 */
package com.obrilor.video.talent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.video.talent.domain.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载任务的数据库操作. Rows are keyed by fileName (hashid + ".mp4") and read back in the order
 * they were added, which is the order of the app's download and thread lists. Like
 * FilterHistoryDao, each call opens the database and closes it, and errors are printed and
 * swallowed.
 */
public class DownloadDao {
	static final String TABLE = "downloadinfo";
	private SQLiteHelper helper = null;

	public DownloadDao(Context context) {
		helper = new SQLiteHelper(context);
	}

	/**
	 * 查询所有下载任务, in list order
	 */
	public synchronized ArrayList<DownloadInfo> findDownloadInfos() {
		final ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		// The reader below reads columns by position in this select, filename at 0 through durl at
		// 10. Adding a column means changing both the select and the reader.
		helper.query("select filename,medianame,taskname,mid,hashid,mtype,state,amount,filelength,url,durl from "
				+ TABLE + " order by _id", null, new SQLiteHelper.RowReader() {
			@Override
			public void read(Cursor cur) {
				DownloadInfo info = new DownloadInfo();
				info.fileName = cur.getString(0);
				info.mediaName = cur.getString(1);
				info.taskName = cur.getString(2);
				info.mid = cur.getString(3);
				info.hashId = cur.getString(4);
				info.mType = cur.getString(5);
				info.state = cur.getInt(6);
				// amount and fileLength are Java ints, so byte counts above 2147483647 do not fit
				// in them.
				info.amount = cur.getInt(7);
				info.fileLength = cur.getInt(8);
				info.setUrl(cur.getString(9));
				info.setDurl(cur.getString(10));
				list.add(info);
			}
		});
		return list;
	}

	/**
	 * 新增下载任务
	 */
	public synchronized void insertDownloadInfo(final DownloadInfo info) {
		helper.use(new SQLiteHelper.Work() {
			@Override
			public void run(SQLiteDatabase db) {
				// filename is UNIQUE in the schema, so inserting a second task with the same file
				// name throws. helper.use catches and prints the error, and the first row stays
				// unchanged.
				db.insertOrThrow(TABLE, null, toValues(info));
			}
		});
	}

	/**
	 * 是否是第一次下载: true when no task has this file name
	 */
	public synchronized boolean isFirst(String fileName) {
		// The UNIQUE file name keeps this count at 0 or 1. For example, if "abc.mp4" is already
		// saved the count is 1 and the result is false.
		return count(" where filename=?", new String[] { fileName }) == 0;
	}

	/**
	 * 删除下载任务
	 */
	public synchronized void delData(String fileName) {
		helper.execute("delete from " + TABLE + " where filename=?", new Object[] { fileName });
	}

	/**
	 * 保存每个任务的状态
	 */
	public synchronized void updateDownloadState(ArrayList<DownloadInfo> list) {
		updateEach("state", list);
	}

	/**
	 * 保存每个任务的已下载量
	 */
	public synchronized void updateDownloadAmount(ArrayList<DownloadInfo> list) {
		updateEach("amount", list);
	}

	/** Saves the state or the amount of every task in one transaction. */
	private void updateEach(final String column, final ArrayList<DownloadInfo> list) {
		helper.useInTransaction(new SQLiteHelper.Work() {
			@Override
			public void run(SQLiteDatabase db) {
				for (DownloadInfo info : list) {
					// The column name is concatenated into the SQL, and only "state" and "amount"
					// are passed in. The ternary picks the matching field, and any other name
					// would write amount. An info with no matching row changes nothing, and a
					// failure on any row rolls back the whole list.
					db.execSQL("update " + TABLE + " set " + column + "=? where filename=?",
							new Object[] { "state".equals(column) ? info.state : info.amount, info.fileName });
				}
			}
		});
	}

	/**
	 * 更新一个任务的已下载量
	 */
	public synchronized void updateDownloadInfo(int amount, String fileName) {
		helper.execute("update " + TABLE + " set amount=? where filename=?", new Object[] { amount, fileName });
	}

	/**
	 * 更新一个任务的状态
	 */
	public synchronized void updateState(DownloadInfo info) {
		helper.execute("update " + TABLE + " set state=? where filename=?", new Object[] { info.state, info.fileName });
	}

	/**
	 * 保存解析出的下载地址和文件大小
	 */
	public synchronized void updateurl(DownloadInfo info) {
		helper.execute("update " + TABLE + " set url=?,filelength=? where filename=?",
				new Object[] { info.getUrl(), info.fileLength, info.fileName });
	}

	/**
	 * 已下载量清零 (the file was deleted from the folder)
	 */
	public synchronized void resetData(String fileName) {
		helper.execute("update " + TABLE + " set amount=0 where filename=?", new Object[] { fileName });
	}

	/**
	 * 任务总数
	 */
	public synchronized int totalCount() {
		return count("", null);
	}

	private int count(String where, String[] args) {
		// The one-element array lets the anonymous reader, which can only capture final locals,
		// hand the count back. The count stays 0 if the query fails.
		final int[] count = { 0 };
		helper.query("select count(*) from " + TABLE + where, args, new SQLiteHelper.RowReader() {
			@Override
			public void read(Cursor cur) {
				count[0] = cur.getInt(0);
			}
		});
		return count[0];
	}

	/**
	 * 清空所有任务
	 */
	public synchronized void clearData() {
		helper.execute("delete from " + TABLE, new Object[] {});
	}

	/**
	 * 按列表顺序写入所有任务 (after clearData, to rebuild the table from the app's list)
	 */
	public synchronized void iniDownloadInfos(final ArrayList<DownloadInfo> list) {
		// All inserts share one transaction. A duplicate file name in the list therefore aborts
		// the rebuild and leaves the table as it was before this call, for example still empty
		// after clearData.
		helper.useInTransaction(new SQLiteHelper.Work() {
			@Override
			public void run(SQLiteDatabase db) {
				for (DownloadInfo info : list) {
					db.insertOrThrow(TABLE, null, toValues(info));
				}
			}
		});
	}

	/**
	 * 某个媒体已下载（或在下载）的剧集: taskName -> mediaName
	 */
	public synchronized HashMap<String, String> getDownloadEpisode(String mediaName) {
		final HashMap<String, String> episodes = new HashMap<String, String>();
		helper.query("select taskname,medianame from " + TABLE + " where medianame=?", new String[] { mediaName },
				new SQLiteHelper.RowReader() {
					@Override
					public void read(Cursor cur) {
						// The map is keyed by task name, so two rows with the same task name keep
						// only the last one read. Every value equals the mediaName asked for.
						episodes.put(cur.getString(0), cur.getString(1));
					}
				});
		return episodes;
	}

	/**
	 * Builds the full row from the task's fields. _id is left for SQLite to assign, and that gives
	 * the order findDownloadInfos returns.
	 */
	private ContentValues toValues(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("filename", info.fileName);
		values.put("medianame", info.mediaName);
		values.put("taskname", info.taskName);
		values.put("mid", info.mid);
		values.put("hashid", info.hashId);
		values.put("mtype", info.mType);
		values.put("state", info.state);
		values.put("amount", info.amount);
		values.put("filelength", info.fileLength);
		values.put("url", info.getUrl());
		values.put("durl", info.getDurl());
		return values;
	}
}
