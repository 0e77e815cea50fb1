/* Stand-in for the Baidu map SDK (a native renderer with a key, not rebuilt): see README.md. */
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}
}
