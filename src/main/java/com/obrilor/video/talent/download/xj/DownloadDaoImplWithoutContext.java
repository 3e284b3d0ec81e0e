/*
 * Stores download tasks in an SQLite table keyed by hashId. The constructor opens "download.db" in
 * the app's private storage. If the stored version is below DB_VERSION, it runs the updater chain
 * from UpdaterBuilder, which drops and recreates the table. add writes an upsert and setStatus
 * flips the downloaded flag. getAllDownloadJobs rebuilds jobs through DownloadEntityDBBuilder.
 * Every method does nothing when the database could not be opened.
 */
package com.obrilor.video.talent.download.xj;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.obrilor.video.talent.ObrilorAndroidApp;

import java.io.File;
import java.util.ArrayList;

public class DownloadDaoImplWithoutContext implements DownloadDao{

	private static final String TAG="DownloadDaoImplWithoutContext";
	
	/**
	 * Target schema version; raising it makes the constructor run the updater chain.
	 */
	private static final int DB_VERSION=1;				//Database version

	private SQLiteDatabase mDb;
	
	private static final String TABLE_DOWNLOAD="download";	//This table saves download tasks.
	/**
	 * Version 1 step: runs any chained earlier step, then drops and recreates the download table,
	 * so existing rows are lost. A missing table is only logged.
	 */
	private class DatabaseUpdaterV1 extends DatabaseUpdater {
		private static final int VERSION=1;
		public DatabaseUpdaterV1() {}
		public DatabaseUpdaterV1(DatabaseUpdater updater) {
			setUpdater(updater);
		}
		@Override
		public void update(){
			if(getUpdater()!=null)
				getUpdater().update();
			try{
				mDb.execSQL("DROP TABLE " + TABLE_DOWNLOAD + ";");
			}
			catch(SQLiteException ex){
				Log.v(TAG, "Library table not existing");
			}
			createTables();
			mDb.setVersion(VERSION);
		}
		private void createTables(){
			mDb.execSQL(
					"CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD + 
					" (hashId VARCHAR UNIQUE, " + 
					"downloaded INTEGER, media_name VARCHAR, file_length INTEGER, " +
					"media_mid VARCHAR," +
					"download_url VARCHAR," +
					"request_downloadInfo_url VARCHAR, " +
					"media_taskname VARCHAR" +
					");");
		}
	}

	private class UpdaterBuilder{
		/**
		 * Returns the step for targetVersion, chained to the step for targetVersion-1 when the
		 * target is more than one above the stored version. For example, stored 0 and target 1
		 * gives a lone V1 step.
		 */
		public DatabaseUpdater getUpdater(int targetVersion){
			DatabaseUpdater updater=null;
			switch(targetVersion){
			case 0:
				updater=null;
				break;
			case 1:
				updater=new DatabaseUpdaterV1();
				break;
			}
			if(targetVersion>mDb.getVersion()+1)
				updater.setUpdater(getUpdater(targetVersion-1));
			return updater;
		}
	}

	private String mPath;
	public DownloadDaoImplWithoutContext(String path) {
		mPath = path;
		mDb = getDbInMemory();
		if(mDb!=null && mDb.getVersion() < DB_VERSION){
			new UpdaterBuilder().getUpdater(DB_VERSION).update();
		}
	}

	private SQLiteDatabase getDb() {
		SQLiteDatabase db = null;
		File folder = new File(DownloadHelper.getDownloadPath());
		if (!folder.exists())
			folder.mkdirs();
		try {
			db = SQLiteDatabase.openDatabase(mPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return db;
	}
	private SQLiteDatabase getDbInMemory(){
		return  ObrilorAndroidApp.getInstance().openOrCreateDatabase("download.db", Context.MODE_PRIVATE, null);
	}

	@Override
	public boolean add(DownloadEntity entry) {
		boolean added=false;
		if(mDb!=null){
			int status=0;
			ContentValues cv=new ContentValues();
			// Entries start as not downloaded (0) whether new or re-added.
			cv.put("downloaded", status);
			cv.putAll(new DownloadEntityDBBuilder().deconstruct(entry));
			String args[]=new String[1];
			args[0]=""+entry.getHashid();
			// Upsert by hashId: update reports the changed rows, and 0 means no such record, so a
			// row is inserted. Insert returns -1 on failure, which leaves added false.
			long ret=mDb.update(TABLE_DOWNLOAD, cv, "hashId=?", args);
			if(ret==0){
				ret=mDb.insert(TABLE_DOWNLOAD, null, cv);
			}
			if(ret!=-1)
				added=true;
		}
		return added;
	}

	@Override
	public void setStatus(DownloadEntity entry, boolean downloaded) {
		if(mDb!=null){
			ContentValues cv=new ContentValues();
			cv.put("downloaded", downloaded?1:0);
			String args[]=new String[1];
			args[0]=""+entry.getHashid();
			int ret=mDb.update(TABLE_DOWNLOAD, cv, "hashId=?", args);
			// Zero rows means no record has this hashId; this is only logged.
			if(ret==0)
				Log.e(TAG, "Failed to update download");
		}
	}

	@Override
	public ArrayList<DownloadJob> getAllDownloadJobs() {
		// Returns an empty list, never null, when the database is missing or the table has no
		// rows.
		ArrayList<DownloadJob> jobList=new ArrayList<DownloadJob>();
		if(mDb!=null){
			Cursor c=mDb.query(TABLE_DOWNLOAD, null, null, null, null, null, null);
			if(c.moveToFirst()){
				while(!c.isAfterLast()){
					DownloadEntityDBBuilder builder=new DownloadEntityDBBuilder();
					// Each row becomes a fresh DownloadJob built from the cursor's current
					// position.
					DownloadJob job=builder.build(c);
					jobList.add(job);
					c.moveToNext();
				}
			}
			c.close();
		}
		return jobList;
	}

	@Override
	public void remove(DownloadJob job) {
		if(mDb!=null){
			String whereClause="hashId=?";
			String args[]=new String[1];
			args[0]=""+job.getEntity().getHashid();
			// An unknown hashId deletes nothing.
			mDb.delete(TABLE_DOWNLOAD, whereClause, args);
		}
	}
}
