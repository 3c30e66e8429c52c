package com.lorvenor.hotpictures;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves the image at the given URL into the public Pictures folder, named after the URL's last
 * path segment, and tells the user whether it was saved.
 */
public class DownloadImage extends AsyncTask<String, Void, File> {
	private Activity activity;

	public DownloadImage(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected File doInBackground(String... urls) {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(folder, Uri.parse(urls[0]).getLastPathSegment());
		try (InputStream in = new URL(urls[0]).openStream()) {
			folder.mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				JsonDataCallBacks.copy(in, out);
			} catch (Exception e) {
				file.delete();
				throw e;
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		String message = file != null ? "Image saved to " + file.getPath() : "Download failed";
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
