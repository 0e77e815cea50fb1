/* Stand-in for the Baidu map SDK (a native renderer with a key, not rebuilt): see README.md. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
