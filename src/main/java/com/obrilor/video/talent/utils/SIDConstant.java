/*
 * Loads the SID from the "config" asset into a static field that the request and upload code read.
 * DataRequestUrl's constants capture whatever SID holds when that class is first loaded.
 */
package com.obrilor.video.talent.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SIDConstant {

	public static String SID = "0";

	public static String getSID(Context context) {
		try {

			InputStream mInputStream = context.getAssets().open("config");

			ByteArrayOutputStream byteout = new ByteArrayOutputStream();
			byte[] bytes = new byte[10];
			int lenght = 0;
			while (true) {
				lenght = mInputStream.read(bytes);
				if (lenght == -1)
					break;
				byteout.write(bytes, 0, lenght);
			}
			bytes = byteout.toByteArray();

			String str = new String(bytes);
			String[] strs = str.split("\r\n");
			// Takes the text after the first '=' on the first CRLF-separated line, so
			// "sid=123\r\n..." gives "123". On IOException, SID keeps its previous value, "0" by
			// default.
			SID = str.substring(strs[0].indexOf("=") + 1, strs[0]
					.length());
			byteout.close();
			mInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return SID;
	}
}
