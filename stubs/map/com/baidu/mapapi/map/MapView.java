/* Stand-in for the Baidu map SDK (a native renderer with a key, not rebuilt): see README.md. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/* A plain View: it shows its background and keeps the map's state. */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/* The real view pauses, resumes and frees its native renderer here; this one holds none. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
