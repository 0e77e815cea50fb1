/*
 * Hands out one lazily created Volley queue for the whole process; synchronized stops two
 * concurrent first calls from building two queues.
 */
package com.qianfeng.Utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VollyUtils {
	/*整个应用共用一个请求队列*/
	private static RequestQueue queue = null;

	public static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}
}
