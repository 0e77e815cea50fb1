/* Stand-in for the Baidu map SDK (a native renderer with a key, not rebuilt): see README.md. */
package com.baidu.nplatform.comapi.map;

public class MapController {
}
