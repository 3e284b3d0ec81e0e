/*
 * Stores and reads play history rows through SQLiteHelper, converting PlayHistoryInfo to
 * ContentValues and back. insert works as an upsert keyed by mid: it tries an update first and
 * inserts only when no row changed. The play list is written into a BLOB column with Java
 * serialization and read back by deserializing it. Null stands for a list that is missing or
 * unreadable. Both finders share one private query whose column list fixes the cursor indexes that
 * read() uses.
 */
package com.obrilor.video.talent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.video.talent.domain.PlayData;
import com.obrilor.video.talent.domain.PlayHistoryInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 播放历史的数据库操作. One row per media (mid): the methods named "ByHashid" are called with the
 * mid, as all callers do. The play list is stored as the serialized ArrayList<PlayData>, because a
 * start from history plays history.getPlayList(). Like FilterHistoryDao, each call opens the
 * database and closes it, and errors are printed and swallowed.
 */
public class PlayHistoryDao {
	static final String TABLE = "playhistory";
	/**
	 * The order here is the index order read() uses, mid at 0 through playlist at 13. isdownload
	 * is not listed, so records read back never carry it.
	 */
	private static final String COLUMNS = "mid,hashid,medianame,taskname,mediatype,purl,mpurl,size,percent,"
			+ "position,movie_position,playedtime,language,playlist";
	private SQLiteHelper helper = null;

	public PlayHistoryDao(Context context) {
		helper = new SQLiteHelper(context);
	}

	/**
	 * 查询一个媒体的播放记录, null when there is none
	 */
	public synchronized PlayHistoryInfo findByHashid(String mid) {
		ArrayList<PlayHistoryInfo> list = query(" where mid=?", new String[] { mid });
		// mid is the primary key, so the list has at most one element.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 所有播放记录, newest first (HistoryActivity)
	 */
	public synchronized ArrayList<PlayHistoryInfo> findAll() {
		return query(" order by playedtime desc", null);
	}

	private ArrayList<PlayHistoryInfo> query(String tail, String[] args) {
		final ArrayList<PlayHistoryInfo> list = new ArrayList<PlayHistoryInfo>();
		helper.query("select " + COLUMNS + " from " + TABLE + tail, args, new SQLiteHelper.RowReader() {
			@Override
			public void read(Cursor cur) {
				list.add(PlayHistoryDao.this.read(cur));
			}
		});
		return list;
	}

	/**
	 * 写入播放记录: the row of this mid is replaced by the new values, or added when there is
	 * none. The downloaded mark stays.
	 */
	public synchronized void insert(final PlayHistoryInfo info) {
		helper.use(new SQLiteHelper.Work() {
			@Override
			public void run(SQLiteDatabase db) {
				ContentValues values = toValues(info);
				// update returns the number of changed rows, and 0 means no row has this mid yet.
				// toValues has no isdownload entry, so the update path keeps the existing mark,
				// and a newly inserted row starts with it null.
				if (db.update(TABLE, values, "mid=?", new String[] { info.getMid() }) == 0) {
					db.insertOrThrow(TABLE, null, values);
				}
			}
		});
	}

	/**
	 * 更新播放记录 (position, episode, language, time ...) of the row of this mid
	 */
	public synchronized void updateByHashid(final String mid, final PlayHistoryInfo info) {
		helper.use(new SQLiteHelper.Work() {
			@Override
			public void run(SQLiteDatabase db) {
				// Every column from toValues is rewritten, mid included. If info carries a
				// different mid than the argument, the row takes that new key, or the update fails
				// on the primary key and use() prints the error.
				db.update(TABLE, toValues(info), "mid=?", new String[] { mid });
			}
		});
	}

	/**
	 * 标记该媒体已下载 ("1")
	 */
	public synchronized void updateByHashid(String mid, String isDownload) {
		helper.execute("update " + TABLE + " set isdownload=? where mid=?", new Object[] { isDownload, mid });
	}

	/**
	 * 删除该剧集的播放记录
	 */
	public synchronized void deleteHashId(String hashid) {
		// Matches on hashid rather than the mid key, so every media row whose stored episode has
		// this hash is removed.
		helper.execute("delete from " + TABLE + " where hashid=?", new Object[] { hashid });
	}

	/**
	 * 清空播放记录
	 */
	public synchronized void deleteAll() {
		helper.execute("delete from " + TABLE, new Object[] {});
	}

	private ContentValues toValues(PlayHistoryInfo info) {
		ContentValues values = new ContentValues();
		values.put("mid", info.getMid());
		values.put("hashid", info.getHashid());
		values.put("medianame", info.getMedianame());
		values.put("taskname", info.getTaskname());
		values.put("mediatype", info.getMediatype());
		values.put("purl", info.getPurl());
		values.put("mpurl", info.getMpurl());
		values.put("size", info.getSize());
		values.put("percent", info.getPercent());
		values.put("position", info.getPosition());
		values.put("movie_position", info.getMovie_position());
		values.put("playedtime", info.getPlayedtime());
		values.put("language", info.getLanguage());
		values.put("playlist", toBytes(info.getPlayList()));
		return values;
	}

	private PlayHistoryInfo read(Cursor cur) {
		PlayHistoryInfo info = new PlayHistoryInfo();
		info.setMid(cur.getString(0));
		info.setHashid(cur.getString(1));
		info.setMedianame(cur.getString(2));
		info.setTaskname(cur.getString(3));
		info.setMediatype(cur.getString(4));
		info.setPurl(cur.getString(5));
		info.setMpurl(cur.getString(6));
		info.setSize(cur.getString(7));
		info.setPercent(cur.getString(8));
		info.setPosition(cur.getLong(9));
		info.setMovie_position(cur.getInt(10));
		info.setPlayedtime(cur.getLong(11));
		info.setLanguage(cur.getString(12));
		info.setPlayList(toPlayList(cur.getBlob(13)));
		return info;
	}

	/**
	 * A null list is stored as SQL NULL. A serialization failure also yields NULL, and the rest of
	 * the row is still written.
	 */
	private byte[] toBytes(ArrayList<PlayData> playList) {
		if (playList == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(playList);
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any failure, such as bytes from an incompatible PlayData class, gives null instead of an
	 * exception, so the record comes back without its play list. The unchecked cast does not check
	 * the element types.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<PlayData> toPlayList(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			ArrayList<PlayData> playList = (ArrayList<PlayData>) in.readObject();
			in.close();
			return playList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
