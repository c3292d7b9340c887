package com.alririx.pillmanager.conran.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.alririx.pillmanager.conran.util.HttpHelper;

/**
 * Shows images from the web in ImageViews. Each image is downloaded once, off the UI thread, into
 * the app's cache folder (named by the hash of its URL) and read from there afterwards.
 */
public class ImageLoader {
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	/**
	 * Loads url in the background and puts it into imageView; on failure the view is left as it
	 * was.
	 */
	public void DisplayImage(final String url, final ImageView imageView) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return getBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			File part = new File(cacheDir, file.getName() + ".part");
			try {
				InputStream is = new URL(HttpHelper.address(url)).openStream();
				try {
					OutputStream os = new FileOutputStream(part);
					try {
						Utils.copyStream(is, os);
					} finally {
						os.close();
					}
				} finally {
					is.close();
				}
				// Renamed only when complete, so a broken download is not kept
				part.renameTo(file);
			} catch (Exception e) {
				e.printStackTrace();
				part.delete();
				return null;
			}
		}
		try {
			InputStream is = new FileInputStream(file);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
