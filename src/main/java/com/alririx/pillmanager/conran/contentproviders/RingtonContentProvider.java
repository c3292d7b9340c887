package com.alririx.pillmanager.conran.contentproviders;

import java.io.FileNotFoundException;
import java.io.IOException;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the notification sounds of assets/Sound/<folder>/ by file name, e.g.
 * CONTENT_URI + "chime.mp3", so the notification can play them.
 */
public class RingtonContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.alririx.pillmanager.conran.RingtonContentProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Opens the sound named by the last path segment from whichever Sound folder holds it.
	 */
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		AssetManager assets = getContext().getAssets();
		try {
			String path = find(assets, "Sound", uri.getLastPathSegment());
			if (path != null) {
				return assets.openFd(path);
			}
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		throw new FileNotFoundException(uri.toString());
	}

	/**
	 * Asset path of the file called name below dir, or null.
	 */
	private String find(AssetManager assets, String dir, String name) throws IOException {
		for (String entry : assets.list(dir)) {
			String path = dir + "/" + entry;
			if (path.endsWith("/" + name)) {
				return path;
			}
			path = find(assets, path, name);
			if (path != null) {
				return path;
			}
		}
		return null;
	}

	// Only files are served: no table behind this provider.
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
