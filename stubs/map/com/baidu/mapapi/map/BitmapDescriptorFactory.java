/* Stand-in for the Baidu map SDK (a native renderer with a key, not rebuilt): see README.md. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	/**
	 * Keeps only the resource id, unlike the SDK, which decodes that resource into a bitmap.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
