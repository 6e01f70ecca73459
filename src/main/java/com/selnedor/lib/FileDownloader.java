/*
 * Downloads text over a URLConnection in one of two ways. downloadToStream copies the response
 * into a caller's FileOutputStream on the calling thread. startDownload runs a DownloadTask that
 * reads the response into one string in the background and hands it to a DownloadCallback once the
 * task finishes. The static fields name the files kept in app-private storage, which AppListParser
 * reads by name.
 */
package com.selnedor.lib;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {
	private static String TAG = FileDownloader.class.getSimpleName();

	public FileDownloader() {

	}

	public static String APP_LIST_FILE = "SSA_appLists.xml";
	public static String ADS_CONFIG_FILE = "SSA_adsconfig.txt";

	public static String POPUP_ADS_FILE = "SSA_filePopupAds.xml";
	public static String APP_VERSION_FILE = "SSA_fileAppVersion.xml";
	public static String NEW_APP_VERSION_FILE = "SSA_fileNewAppVersion2.xml";

	/**
	 * Copies the response in chunks of up to 1024 chars, decoding with the default charset and
	 * writing UTF-8. Closing the writer also closes fos, so the caller must not reuse it. It
	 * returns false on any IOException.
	 */
	public static boolean downloadToStream(String contentLink,
			FileOutputStream fos) {

		try {
			Logger.logDebugTag("Download Start");
			URL url = new URL(contentLink);
			final long startTime = System.currentTimeMillis();

			URLConnection c = url.openConnection();
			c.addRequestProperty("Content-Type", "text/xml; charset=utf-8");
			InputStreamReader rd = new InputStreamReader(c.getInputStream());

			OutputStreamWriter out = new OutputStreamWriter(fos, "utf-8");

			try {
				final int maxBufferSize = 1024;
				int size = -1;
				char[] buffer = new char[maxBufferSize];
				// read returns -1 at end of stream, which stops the loop.
				while ((size = rd.read(buffer)) > 0) {
					out.write(buffer, 0, size);
				}
				out.flush();
			} finally {
				rd.close();
				out.close();
			}

			Logger.logDebug(
					TAG,
					"download ready in "
							+ (System.currentTimeMillis() - startTime)
							+ " milisec");

			return true;
		} catch (IOException e) {
			Log.d(TAG, "Error: " + e);
			return false;
		}
	}

	/**
	 * An AsyncTask can run only once, so each call builds a new task. Nothing is passed to
	 * execute, and the URL travels through the constructor instead.
	 */
	public void startDownload(String link, DownloadCallback callback) {
		try {
			DownloadTask task = new DownloadTask(link, callback);
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface DownloadCallback {
		void onDownloaded(String strResult);
	}

	class DownloadTask extends AsyncTask<String, Integer, String> {

		private DownloadCallback callback;
		private String url = "";

		public DownloadTask(String url, DownloadCallback callback) {
			this.callback = callback;
			this.url = url;
		}

		/**
		 * args is always empty because execute() passes nothing. downloadText reads this.url
		 * instead.
		 */
		protected String doInBackground(String... args) {
			return downloadText(args);
		}

		/**
		 * readLine drops line breaks, so lines are joined with no separator. On any failure null
		 * is returned, so the callback runs only after a complete download.
		 */
		protected String downloadText(String... urls) {
			String myHtmlString = "";
			try {
				Logger.logDebug(TAG,
						"Start download " + this.url);

				URL url = new URL(this.url);

				final URLConnection dcn = url.openConnection();

				dcn.addRequestProperty("Content-Type",
						"text/xml; charset=utf-8");

				InputStreamReader rd = new InputStreamReader(
						dcn.getInputStream());

				BufferedReader bufRd = new BufferedReader(rd);

				String line = null;
				while ((line = bufRd.readLine()) != null) {
					// Each += copies the whole string so far, so the cost grows with the square of
					// the number of lines.
					myHtmlString += line;
				}

				bufRd.close();
				rd.close();

				Logger.logDebugTag("downloaded string "
						+ myHtmlString);

				Logger.logDebug(TAG,
						"DownloadHttpStringTask ready");

				if (Logger.enabled) {
					Logger.logDebugTag(
							"download FILE COMPLETED " + this.url);
				}

				return myHtmlString;

			} catch (Exception e) {
				myHtmlString = null;
			}

			return myHtmlString;
		}

		/**
		 * A null result means the download failed, so the callback is skipped. Exceptions thrown
		 * by the callback are caught and printed rather than passed on.
		 */
		protected void deliverResult(String result) {

			try {
				if (result != null && callback != null) {
					callback.onDownloaded(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			deliverResult(result);
		}
	}

}
