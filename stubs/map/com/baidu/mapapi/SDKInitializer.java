/* Stand-in for the Baidu map SDK (a native renderer with a key, not rebuilt): see README.md. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/* The stand-in has no engine to load. */
	public static void initialize(Context context) {
	}
}
