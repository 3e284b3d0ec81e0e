/*
 * Keeps a history of filter selections in four SQLite tables, one per content kind, picked by the
 * type strings "movie", "tv", "cartoon" and "variety". Every method that touches the database gets
 * a handle from the shared SQLiteHelper, runs its statement and closes the handle in finally, so
 * no connection is held between calls. insert writes rows through caller-supplied SQL,
 * updateDataByHashid rewrites a row by hashid, findFilterByOrder reads rows back as FilterHistory
 * objects sorted by _inserttime, and autoDeleteData trims a table by chaining findDataCount,
 * findFilterByOrder and delete. Exceptions caught inside these methods are printed and not
 * rethrown.
 */
package com.obrilor.video.talent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.video.talent.domain.FilterHistory;

import java.util.ArrayList;

/**
 * Owns a single SQLiteHelper for its lifetime; since each call opens and closes its own database
 * handle, one instance can serve many calls in sequence.
 */
public class FilterHistoryDao {
	private SQLiteHelper filterHistoryHelper = null;

	public FilterHistoryDao(Context context) {
		System.out.println("FilterHistoryDao------------------>create");
		filterHistoryHelper = new SQLiteHelper(context);
	}

	/**
	 * 更新最新记录的数据
	 * 
	 * @param filterHistory
	 */
	public void updateDataByHashid(FilterHistory filterHistory, String type) {
		SQLiteDatabase db = null;
		// getTable yields null only when type is null, which ends the call before any database is
		// opened; an unrecognized type yields an empty table name and the update then runs inside
		// the try, where any error is printed.
		String table = this.getTable(type);
		if (table == null) {
			return;
		}
		try {
			db = filterHistoryHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Both branches put the same fourteen columns with the same values, so the branch
			// taken does not change what is written; only the table from getTable depends on type.
			if (type.equals("movie")) {
				values.put("hashid", filterHistory.getHashid());
				// Writing the current insert time moves the updated row to the front of
				// findFilterByOrder("desc"), which keeps it among the newest rows that
				// autoDeleteData keeps.
				values.put("_inserttime", filterHistory.getCurrentInsertTime());
				values.put("filter_cate_key", filterHistory.getCateKey());
				values.put("filter_cate_title", filterHistory.getCateTitle());
				values.put("filter_region_key", filterHistory.getRegionKey());
				values.put("filter_region_title", filterHistory.getRegionTitle());
				values.put("filter_rdate_key", filterHistory.getRdateKey());
				values.put("filter_rdate_title", filterHistory.getRdateTitle());
				values.put("filter_karma_key", filterHistory.getKarmaKey());
				values.put("filter_karma_title", filterHistory.getKarmaTitle());
				values.put("filter_udate_key", filterHistory.getUdateKey());
				values.put("filter_udate_title", filterHistory.getUdateTitle());
				values.put("filter_hotrank_key", filterHistory.getHotrankKey());
				values.put("filter_hotrank_title", filterHistory.getHotrankTitle());
			} else {
				values.put("hashid", filterHistory.getHashid());
				values.put("_inserttime", filterHistory.getCurrentInsertTime());
				values.put("filter_cate_key", filterHistory.getCateKey());
				values.put("filter_cate_title", filterHistory.getCateTitle());
				values.put("filter_region_key", filterHistory.getRegionKey());
				values.put("filter_region_title", filterHistory.getRegionTitle());
				values.put("filter_rdate_key", filterHistory.getRdateKey());
				values.put("filter_rdate_title", filterHistory.getRdateTitle());
				values.put("filter_karma_key", filterHistory.getKarmaKey());
				values.put("filter_karma_title", filterHistory.getKarmaTitle());
				values.put("filter_udate_key", filterHistory.getUdateKey());
				values.put("filter_udate_title", filterHistory.getUdateTitle());
				values.put("filter_hotrank_key", filterHistory.getHotrankKey());
				values.put("filter_hotrank_title", filterHistory.getHotrankTitle());
			}
			// Matches on hashid and ignores the returned row count, so when no row has this hashid
			// nothing is written and nothing is inserted; new entries need insert.
			db.update(table, values, "hashid=?", new String[] { filterHistory.getHashid() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the handle on both the success and the exception path.
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Maps a type to its table: "movie" gives "moviefilterhistory", and "tv", "cartoon" and
	 * "variety" likewise gain the "filterhistory" suffix; any other non-null value becomes an
	 * empty string and null is returned as null.
	 */
	private String getTable(String type) {
		if (type != null) {
			if (type.equals("movie")) {
				type = "moviefilterhistory";
			} else if (type.equals("tv")) {
				type = "tvfilterhistory";
			} else if (type.equals("cartoon")) {
				type = "cartoonfilterhistory";
			} else if (type.equals("variety")) {
				type = "varietyfilterhistory";
			} else {
				type = "";
			}
		}
		return type;
	}

	/**
	 * @describe(新增作品数据,根据类型)
	 * @param filterHistory
	 */
	public void insert(FilterHistory filterHistory, String insertSql, String type) {
		SQLiteDatabase db = null;
		try {
			db = filterHistoryHelper.getWritableDatabase();
			// Both branches build the same fourteen bind values, so insertSql must hold
			// placeholders in this order: hashid, _inserttime, then key and title pairs for cate,
			// region, rdate, karma, udate and hotrank.
			Object[] obj = null;
			if (type.equals("movie")) {
				obj = new Object[] { filterHistory.getHashid(), filterHistory.getCurrentInsertTime(), filterHistory.getCateKey(),
						filterHistory.getCateTitle(), filterHistory.getRegionKey(), filterHistory.getRegionTitle(),
						filterHistory.getRdateKey(), filterHistory.getRdateTitle(), filterHistory.getKarmaKey(),
						filterHistory.getKarmaTitle(), filterHistory.getUdateKey(), filterHistory.getUdateTitle(),
						filterHistory.getHotrankKey(), filterHistory.getHotrankTitle() };

			} else {
				obj = new Object[] { filterHistory.getHashid(), filterHistory.getCurrentInsertTime(), filterHistory.getCateKey(),
						filterHistory.getCateTitle(), filterHistory.getRegionKey(), filterHistory.getRegionTitle(),
						filterHistory.getRdateKey(), filterHistory.getRdateTitle(), filterHistory.getKarmaKey(),
						filterHistory.getKarmaTitle(), filterHistory.getUdateKey(), filterHistory.getUdateTitle(),
						filterHistory.getHotrankKey(), filterHistory.getHotrankTitle() };
			}
			// The target table comes only from insertSql; type is only compared with "movie", and
			// a null type throws inside the try, so nothing is inserted.
			db.execSQL(insertSql, obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * @describe(根据条件,查询作品,并以列表返回)
	 * @return
	 */
	public ArrayList<FilterHistory> findFilterByOrder(String order, String type) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		ArrayList<FilterHistory> list = null;
		try {
			// Creating the list first means the method never returns null: on an exception it
			// returns the rows mapped so far, possibly none.
			list = new ArrayList<FilterHistory>();
			db = filterHistoryHelper.getWritableDatabase();
			String sql = "";
			if (type.equals("movie")) {
					// Only the exact string "desc" gives newest-first order; any other value, null
					// included, sorts ascending, the SQL default, oldest first.
					if ("desc".equals(order)) {
						sql = "select hashid,_inserttime,filter_cate_key,filter_cate_title,filter_region_key," +
								"filter_region_title,filter_rdate_key,filter_rdate_title,filter_karma_key," +
								"filter_karma_title,filter_udate_key,filter_udate_title,filter_hotrank_key,filter_hotrank_title " +
								"from moviefilterhistory order by _inserttime desc";

					} else {
						sql = "select hashid,_inserttime,filter_cate_key,filter_cate_title,filter_region_key," +
								"filter_region_title,filter_rdate_key,filter_rdate_title,filter_karma_key," +
								"filter_karma_title,filter_udate_key,filter_udate_title,filter_hotrank_key,filter_hotrank_title " +
								"from moviefilterhistory order by _inserttime ";

					}
			} else {
				// For types other than tv, cartoon and variety none of these checks match and sql
				// stays empty.
				if ("desc".equals(order)) {
					if (type.equals("tv")) {
						sql = "select hashid,_inserttime,filter_cate_key,filter_cate_title,filter_region_key,filter_region_title," +
								"filter_rdate_key,filter_rdate_title,filter_karma_key,filter_karma_title,filter_udate_key," +
								"filter_udate_title,filter_hotrank_key,filter_hotrank_title " +
								"from tvfilterhistory order by _inserttime desc ";
					}
					if (type.equals("cartoon")) {
						sql = "select hashid,_inserttime,filter_cate_key,filter_cate_title,filter_region_key,filter_region_title," +
								"filter_rdate_key,filter_rdate_title,filter_karma_key,filter_karma_title,filter_udate_key," +
								"filter_udate_title,filter_hotrank_key,filter_hotrank_title " +
								"from cartoonfilterhistory order by _inserttime desc ";
					}
					if (type.equals("variety")) {
						sql = "select hashid,_inserttime, filter_cate_key,filter_cate_title,filter_region_key,filter_region_title," +
								"filter_rdate_key,filter_rdate_title,filter_karma_key,filter_karma_title,filter_udate_key," +
								"filter_udate_title,filter_hotrank_key,filter_hotrank_title " +
								"from varietyfilterhistory order by _inserttime desc ";
					}
				} else {
					if (type.equals("tv")) {
						sql = "select hashid,_inserttime, filter_cate_key,filter_cate_title,filter_region_key,filter_region_title," +
								"filter_rdate_key,filter_rdate_title,filter_karma_key,filter_karma_title,filter_udate_key," +
								"filter_udate_title,filter_hotrank_key,filter_hotrank_title " +
								"from tvfilterhistory order by _inserttime  ";
					}
					if (type.equals("cartoon")) {
						sql = "select hashid,_inserttime, filter_cate_key,filter_cate_title,filter_region_key,filter_region_title," +
								"filter_rdate_key,filter_rdate_title,filter_karma_key,filter_karma_title,filter_udate_key," +
								"filter_udate_title,filter_hotrank_key,filter_hotrank_title " +
								"from cartoonfilterhistory order by _inserttime  ";
					}
					if (type.equals("variety")) {
						sql = "select hashid,_inserttime, filter_cate_key,filter_cate_title,filter_region_key,filter_region_title," +
								"filter_rdate_key,filter_rdate_title,filter_karma_key,filter_karma_title,filter_udate_key," +
								"filter_udate_title,filter_hotrank_key,filter_hotrank_title " +
								"from varietyfilterhistory order by _inserttime  ";
					}

				}
			}
			// Every query selects the same fourteen columns, so both mapping loops below read
			// identical fields; the empty argument array fits queries with no placeholders.
			cur = db.rawQuery(sql, new String[] {});
			if (cur != null) {
				// moveToFirst followed by one moveToNext per counted row visits each row exactly
				// once; with zero rows the loop body never runs.
				cur.moveToFirst();
				if (type.equals("movie")) {
					for (int i = 0; i < cur.getCount(); i++) {
						FilterHistory filterHistory = new FilterHistory();
						filterHistory.setHashid(cur.getString(cur.getColumnIndex("hashid")));
						// _inserttime is read as a long; every other column is read as a string.
						filterHistory.setCurrentInsertTime(cur.getLong(cur.getColumnIndex("_inserttime")));
						filterHistory.setCateKey(cur.getString(cur.getColumnIndex("filter_cate_key")));
						filterHistory.setCateTitle(cur.getString(cur.getColumnIndex("filter_cate_title")));
						filterHistory.setRegionKey(cur.getString(cur.getColumnIndex("filter_region_key")));
						filterHistory.setRegionTitle(cur.getString(cur.getColumnIndex("filter_region_title")));
						filterHistory.setRdateKey(cur.getString(cur.getColumnIndex("filter_rdate_key")));
						filterHistory.setRdateTitle(cur.getString(cur.getColumnIndex("filter_rdate_title")));
						filterHistory.setKarmaKey(cur.getString(cur.getColumnIndex("filter_karma_key")));
						filterHistory.setKarmaTitle(cur.getString(cur.getColumnIndex("filter_karma_title")));
						filterHistory.setUdateKey(cur.getString(cur.getColumnIndex("filter_udate_key")));
						filterHistory.setUdateTitle(cur.getString(cur.getColumnIndex("filter_udate_title")));
						filterHistory.setHotrankKey(cur.getString(cur.getColumnIndex("filter_hotrank_key")));
						filterHistory.setHotrankTitle(cur.getString(cur.getColumnIndex("filter_hotrank_title")));

						list.add(filterHistory);
						cur.moveToNext();
					}
				} else {
					// Same mapping as the movie loop; the split on type does not change which
					// fields are read.
					for (int i = 0; i < cur.getCount(); i++) {
						FilterHistory filterHistory = new FilterHistory();
						filterHistory.setHashid(cur.getString(cur.getColumnIndex("hashid")));
						filterHistory.setCurrentInsertTime(cur.getLong(cur.getColumnIndex("_inserttime")));
						filterHistory.setCateKey(cur.getString(cur.getColumnIndex("filter_cate_key")));
						filterHistory.setCateTitle(cur.getString(cur.getColumnIndex("filter_cate_title")));
						filterHistory.setRegionKey(cur.getString(cur.getColumnIndex("filter_region_key")));
						filterHistory.setRegionTitle(cur.getString(cur.getColumnIndex("filter_region_title")));
						filterHistory.setRdateKey(cur.getString(cur.getColumnIndex("filter_rdate_key")));
						filterHistory.setRdateTitle(cur.getString(cur.getColumnIndex("filter_rdate_title")));
						filterHistory.setKarmaKey(cur.getString(cur.getColumnIndex("filter_karma_key")));
						filterHistory.setKarmaTitle(cur.getString(cur.getColumnIndex("filter_karma_title")));
						filterHistory.setUdateKey(cur.getString(cur.getColumnIndex("filter_udate_key")));
						filterHistory.setUdateTitle(cur.getString(cur.getColumnIndex("filter_udate_title")));
						filterHistory.setHotrankKey(cur.getString(cur.getColumnIndex("filter_hotrank_key")));
						filterHistory.setHotrankTitle(cur.getString(cur.getColumnIndex("filter_hotrank_title")));
						list.add(filterHistory);
						cur.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database so neither handle outlives the call, even
			// after an exception.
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
	 * @describe(根据第一列hashid删除)
	 * @param hashid
	 */
	public void delete(String hashid, String type) {
		SQLiteDatabase db = null;
		try {
			db = filterHistoryHelper.getWritableDatabase();
			String sql = "";
			// These are separate if checks and at most one can match; for any other type sql stays
			// empty when execSQL runs.
			if (type.equals("movie")) {
				sql = "delete from moviefilterhistory where hashid=?";
			}
			if (type.equals("tv")) {
				sql = "delete from tvfilterhistory where hashid=?";
			}
			if (type.equals("cartoon")) {
				sql = "delete from cartoonfilterhistory where hashid=?";
			}
			if (type.equals("variety")) {
				sql = "delete from varietyfilterhistory where hashid=?";
			}
			// hashid is bound as a parameter, and every row in the table with that hashid is
			// removed.
			db.execSQL(sql, new Object[] { hashid });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * @describe(查询数据库中的数据总数)
	 * @param type
	 * @return
	 */
	public int findDataCount(String type) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		int count = 0;
		try {
			db = filterHistoryHelper.getWritableDatabase();
			String sql = "";
			// Same table choice as delete; an unrecognized type leaves sql empty.
			if (type.equals("movie")) {
				sql = "select count(*) as c from moviefilterhistory";
			}
			if (type.equals("tv")) {
				sql = "select count(*) as c from tvfilterhistory";
			}
			if (type.equals("cartoon")) {
				sql = "select count(*) as c from cartoonfilterhistory";
			}
			if (type.equals("variety")) {
				sql = "select count(*) as c from varietyfilterhistory";
			}
			// count(*) returns one row even for an empty table, so moveToNext reaches it; if the
			// query fails, the exception is printed and 0 is returned.
			cur = db.rawQuery(sql, null);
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
	 * 控制作品的数量 删除旧的数据 核实应该删除的条数
	 */
	public void autoDeleteData(int num, String type) {
		// Keeps the num newest rows by _inserttime. Example: num 3 with five rows t1 (oldest) to
		// t5 gives count 5 >= 3, the desc list t5, t4, t3, t2, t1, and i running 3 and 4, which
		// deletes t2 and t1. When count equals num the loop does nothing, and num 0 deletes every
		// row.
		int save = num;
		int count = this.findDataCount(type);
		if (count >= save) {
			// Each step opens its own database handle, so the count, the read and the deletes are
			// separate operations, not one transaction.
			ArrayList<FilterHistory> list = this.findFilterByOrder("desc", type);
			// num must not be negative: i would start below zero and list.get would throw
			// IndexOutOfBoundsException, which nothing here catches.
			for (int i = save; i < list.size(); i++) {
				FilterHistory filterHistory = list.get(i);
				String hashid = filterHistory.getHashid();
				// delete removes every row with this hashid, so a kept row sharing a hashid with
				// an older row is removed too.
				this.delete(hashid, type);
			}
		}
	}

	/**
	 * 删除所有
	 */
	public void deleteAllData(String type) {
		SQLiteDatabase db = null;
		try {
			db = filterHistoryHelper.getWritableDatabase();
			String sql = "";
			if (type.equals("movie")) {
				sql = "delete from moviefilterhistory";
			}
			if (type.equals("tv")) {
				sql = "delete from tvfilterhistory";
			}
			if (type.equals("cartoon")) {
				sql = "delete from cartoonfilterhistory";
			}
			if (type.equals("variety")) {
				sql = "delete from varietyfilterhistory";
			}
			// Without a WHERE clause this removes every row of the chosen table while the table
			// itself remains.
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
