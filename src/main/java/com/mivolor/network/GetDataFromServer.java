/*
 * Each call starts one thread that GETs the URL and reads the whole body as UTF-8, then posts to
 * the main looper to close the optional progress dialog and call the listener. conn_type is fixed
 * at construction and passed back unchanged, so one listener can tell several requests apart.
 */
package com.mivolor.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Fetches a URL off the main thread and hands the body to the listener on the main thread; ""
 * when the request fails.
 */
public class GetDataFromServer {

	private AsyncTaskCompleteListener<String> listener;
	private int conn_type;

	public GetDataFromServer(AsyncTaskCompleteListener<String> listener, int conn_type) {
		this.listener = listener;
		this.conn_type = conn_type;
	}

	/**
	 * params are not sent: the catalog is a plain GET.
	 */
	public void getJsonFromServer(Context context, final String url, Map<String, String> params, boolean isProgress) {
		final ProgressDialog progress = isProgress ? ProgressDialog.show(context, null, "Loading...") : null;
		// Bound to the main looper rather than the caller's, so the listener runs on the main
		// thread whatever thread called.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = fetch(url);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null) {
							progress.dismiss();
						}
						listener.onTaskComplete(result, conn_type);
					}
				});
			}
		}).start();
	}

	private static String fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// A timeout throws an IOException, so it also ends in "".
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			}
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return "";
		}
	}
}
