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
		ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = helper.getWritableDatabase();
			cur = db.rawQuery("select filename,medianame,taskname,mid,hashid,mtype,state,amount,filelength,url,durl from "
					+ TABLE + " order by _id", null);
			while (cur.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.fileName = cur.getString(0);
				info.mediaName = cur.getString(1);
				info.taskName = cur.getString(2);
				info.mid = cur.getString(3);
				info.hashId = cur.getString(4);
				info.mType = cur.getString(5);
				info.state = cur.getInt(6);
				info.amount = cur.getInt(7);
				info.fileLength = cur.getInt(8);
				info.setUrl(cur.getString(9));
				info.setDurl(cur.getString(10));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * 新增下载任务
	 */
	public synchronized void insertDownloadInfo(DownloadInfo info) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.insertOrThrow(TABLE, null, toValues(info));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 是否是第一次下载: true when no task has this file name
	 */
	public synchronized boolean isFirst(String fileName) {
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
	private void updateEach(String column, ArrayList<DownloadInfo> list) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (DownloadInfo info : list) {
					db.execSQL("update " + TABLE + " set " + column + "=? where filename=?",
							new Object[] { "state".equals(column) ? info.state : info.amount, info.fileName });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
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
		int count = 0;
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = helper.getWritableDatabase();
			cur = db.rawQuery("select count(*) from " + TABLE + where, args);
			if (cur.moveToNext()) {
				count = cur.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return count;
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
	public synchronized void iniDownloadInfos(ArrayList<DownloadInfo> list) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (DownloadInfo info : list) {
					db.insertOrThrow(TABLE, null, toValues(info));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 某个媒体已下载（或在下载）的剧集: taskName -> mediaName
	 */
	public synchronized HashMap<String, String> getDownloadEpisode(String mediaName) {
		HashMap<String, String> episodes = new HashMap<String, String>();
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = helper.getWritableDatabase();
			cur = db.rawQuery("select taskname,medianame from " + TABLE + " where medianame=?",
					new String[] { mediaName });
			while (cur.moveToNext()) {
				episodes.put(cur.getString(0), cur.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return episodes;
	}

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
