/*
 * Keeps a queue of payment notifications in default SharedPreferences under "orders", as JSON
 * strings each followed by "###", and posts them to a notify endpoint on a worker thread. A notify
 * broadcast appends its extra and then starts a send pass; a connectivity change only starts a
 * pass. An entry leaves the queue only when the server answers exactly "ok", so failed entries
 * wait for the next trigger. Appends and removals lock PayReceive.class so that two
 * read-modify-write updates of the string cannot interleave.
 */
package com.dalvario.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.albenex.util.ThreadUtil;
import com.dalvario.net.HttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 支付广播接收类
 * 
 */
public class PayReceive extends BroadcastReceiver {
	/**
	 * Set while a send pass is queued or running, so later triggers return at once; the worker's
	 * finally block, or the empty-queue branch, clears it.
	 */
	private volatile boolean sending = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		String intentAction = intent.getAction();
		if (intentAction == null) {
			return;
		}

		if (intentAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) { // 网络变化
			resendOrders(context);
		} else if (intentAction.equals("com.dalvario.NOTIFY_SERVER")) { // 获取订单添加到缓存中
			String notify_param = intent.getStringExtra("notify_param");
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context); // 主要获取本地信息
			SharedPreferences.Editor editor = sharedPreferences.edit(); 
			synchronized (PayReceive.class) {
				String orders = sharedPreferences.getString("orders", ""); // 获取缓存的订单
				orders += notify_param;
				orders += "###";
				editor.putString("orders", orders).commit();
			}
			resendOrders(context);
		}
	}

	/**
	 * 重新发送缓存的订单通知
	 * 
	 * @param context
	 */
	private void resendOrders(final Context context) {
		if (sending)
			return;
		sending = true;
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		// Snapshot taken on the calling thread; entries appended after this read wait for a later
		// pass.
		final String orders = sharedPreferences.getString("orders", "");
		if (!TextUtils.isEmpty(orders)) {
			System.out.println("order1:" + orders);
			ThreadUtil.execute(new Runnable() {
				@Override 
				public void run() { 
					try { 
						// String.split drops trailing empty strings, so the final "###" adds no
						// element; the isEmpty check skips inner empties such as those from
						// "######".
						String[] orderArray = orders.split("###"); // 分割多条缓存数据
						System.out.println("orderArray:" + Arrays.toString(orderArray));
						String tempOrders = orders; 
						for (String orderInfo : orderArray) { 
							if (!TextUtils.isEmpty(orderInfo)) { 
								System.out.println("orderInfo:" + orderInfo); 
								JSONObject order = new JSONObject(orderInfo); 
								ArrayList<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>(); 
								// Each top-level key of the stored JSON becomes one form field,
								// with its value read as a string.
								Iterator<?> iter = order.keys(); 
								while (iter.hasNext()) {
									String key = (String) iter.next(); 
									String value = order.getString(key); 
									requestParams.add(new BasicNameValuePair(key, value));
								}
								String httpResult = HttpClient.getInstance().post("https://pay.example/ecopay/notify_url.php", requestParams); // 重新请求通知服务器
								if ("ok".equals(httpResult)) { 
									synchronized (PayReceive.class) {
										// Re-reads the stored string rather than the snapshot, so
										// entries added during the pass survive; replace removes
										// every identical copy, e.g. "A###B###A###" becomes
										// "B###".
										tempOrders = sharedPreferences.getString("orders", "").replace(orderInfo + "###", "");  // 通知成功，则从缓存中移除该条记录
										editor.putString("orders", tempOrders).commit(); 
									}
								}
								// Keeps requests two seconds apart, after failures as well as
								// successes.
								Thread.sleep(2000);
							}
						} 
					} catch (InterruptedException e) { 
						e.printStackTrace(); 
					} catch (IOException e) { 
						e.printStackTrace(); 
					} catch (Exception e) { 
						// An entry that fails to parse ends the whole pass here; it and every
						// later entry stay stored until the next trigger.
						e.printStackTrace(); 
					} finally {
						sending = false;
					}
				}
			});
		} else {
			// Nothing is queued, so the flag is released at once without starting a thread.
			sending = false;
		}
	}
}
