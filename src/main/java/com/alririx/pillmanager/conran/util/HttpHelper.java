package com.alririx.pillmanager.conran.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The form POST every server request goes through.
 */
public class HttpHelper {

	/**
	 * When the system property "pillmanager.server" is set (e.g. "http://127.0.0.1:41234"), it
	 * replaces the scheme and host (and port) of url; path and query are kept. Else url is returned
	 * unchanged.
	 */
	public static String address(String url) {
		String server = System.getProperty("pillmanager.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return path < 0 ? server : server + url.substring(path);
	}

	/**
	 * Posts the pairs form-encoded (UTF-8) to url and returns the reply body, or null when the
	 * reply has none. The caller reads and closes the stream.
	 */
	public static InputStream getResponseStream(List<NameValuePair> pairs, String url, Context ctx) throws IOException {
		HttpPost post = new HttpPost(address(url));
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		HttpEntity entity = new DefaultHttpClient().execute(post).getEntity();
		return entity == null ? null : entity.getContent();
	}
}
