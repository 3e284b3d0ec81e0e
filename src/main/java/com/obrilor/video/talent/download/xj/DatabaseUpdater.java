/*
 * Base for schema update steps, each able to hold an earlier step that subclasses run first.
 */
package com.obrilor.video.talent.download.xj;

abstract class DatabaseUpdater {
	private DatabaseUpdater mUpdater;
	abstract void update();
	public void setUpdater(DatabaseUpdater updater) { mUpdater = updater; }
	public DatabaseUpdater getUpdater() { return mUpdater; }
}
