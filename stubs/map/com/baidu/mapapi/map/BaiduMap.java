/* Stand-in for the Baidu map SDK (a native renderer with a key, not rebuilt): see README.md. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/* Keeps what it is told: the status (centre, zoom) and the overlays. */
public class BaiduMap {
	private MapStatus status = new MapStatus(null, Float.NaN);
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus next = update.status;
		status = new MapStatus(next.target != null ? next.target : status.target,
				Float.isNaN(next.zoom) ? status.zoom : next.zoom);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	/**
	 * Only stores the options; the SDK draws the overlay and returns an Overlay.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}
}
