/*
 * Returns 1 when the package manager finds application info for the given package name, and 0 for
 * a null or empty name, an unknown package or any exception.
 */
package com.obrilor.video.talent.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 第三方APP信息
 * 
 * 
 */
public class UserAppInfo {

	public static int checkAPP(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return 0;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return 1;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		} catch(Exception e){
			return 0;
		}
	}

}
