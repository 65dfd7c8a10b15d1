/*
 * Fires a single GET request off the UI thread and turns its HTTP status into a yes/no answer for
 * a caller. request stores the callback and starts a RequestTask, whose doInBackground returns the
 * status code. onPostExecute then runs on the main thread and calls allowToContinue only for 302,
 * and deny for anything else. The callback is a field shared with the running task, so replacing
 * it through setAdControlerCallBack before the task finishes sends the answer to the new callback.
 */
package com.obrilor.video.util;

import android.os.AsyncTask;

import com.obrilor.video.logger.FSLogcat;

import java.net.HttpURLConnection;
import java.net.URL;

public class FSADControler {

	private static final String TAG = "FSADControler";

	public static final String IR_REPORT = "http://mc.adhost.example/interface/mc?mcid=4798";

	private AsyncTask<String, Integer, Integer> mRequestTask;

	private ADControlerCallBack mADControlerCallBack;

	public FSADControler() {

	}

	public void request(String url, ADControlerCallBack callBack) {

		FSLogcat.d(TAG, "url is" + url);

		this.mADControlerCallBack = callBack;

		mRequestTask = new RequestTask();

		mRequestTask.execute(url);
	}

	public void setAdControlerCallBack(ADControlerCallBack callBack) {
		this.mADControlerCallBack = callBack;
	}

	private class RequestTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {

			// Defaults to 200 so a failed connection, bad URL or timeout still reaches
			// onPostExecute as a non-302 and is answered with deny.
			int responseCode = 200;

			String url = params[0];

			HttpURLConnection conn = null;

			try {

				URL realUrl = new URL(url);

				conn = (HttpURLConnection) realUrl.openConnection();

				conn.setRequestMethod("GET");
				
				conn.setReadTimeout(3000);
				conn.setConnectTimeout(3000);
				// a redirect (302) is the signal to continue, so it must not be followed
				conn.setInstanceFollowRedirects(false);

				responseCode = conn.getResponseCode();

				FSLogcat.d(TAG, "responseCode is" + responseCode);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}

			return responseCode;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (mADControlerCallBack != null) {
				if (result == 302) {
					mADControlerCallBack.allowToContinue();
				} else {
					mADControlerCallBack.deny();
				}
			}

			super.onPostExecute(result);
		}

	}

	public interface ADControlerCallBack {
		void allowToContinue();

		void deny();
	}
}
