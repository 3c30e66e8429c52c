/*
 * Downloads a URL's body as text off the main thread and hands it to receiveData, which subclasses
 * implement, on the main thread. The body is buffered whole and decoded as UTF-8; any exception,
 * including the one getInputStream throws for an error status, gives null instead.
 */
package com.lorvenor.hotpictures;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the first parameter in the background and hands the response body, or null when the
 * request fails, to receiveData on the main thread.
 */
public abstract class JsonDataCallBacks extends AsyncTask<String, Void, String> implements CallbackReciever {
	Context context;

	public JsonDataCallBacks(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body);
				return body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Also used by DownloadImage; moves up to 8192 bytes per read until read returns -1, and
	 * closes neither stream.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		receiveData(result);
	}
}
