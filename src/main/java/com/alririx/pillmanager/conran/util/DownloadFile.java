package com.alririx.pillmanager.conran.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a file (the theme ZIP) and copies streams for the unzip code.
 */
public class DownloadFile {

	/**
	 * Saves url into file, creating dir first. Errors are only logged: a missing or partial file
	 * then fails when the caller opens it.
	 */
	public static void download(String url, File file, File dir) {
		dir.mkdirs();
		try {
			InputStream in = new URL(HttpHelper.address(url)).openStream();
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					copyStream(in, out, buffer, buffer.length);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("DownloadFile", "download failed: " + url, e);
		}
	}

	/**
	 * Copies in to out until in ends, size bytes at a time through buffer. Neither stream is
	 * closed.
	 */
	public static void copyStream(InputStream in, OutputStream out, byte[] buffer, int size) throws IOException {
		int count;
		while ((count = in.read(buffer, 0, size)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
