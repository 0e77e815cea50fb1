/*
 * Reuses the NearbyFragment list but limits it to the signed-in account's posts by sending the
 * saved userName. Without a login it shows a toast and returns null, which makes onResume skip the
 * request.
 */
package com.xfan.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class ArticleFragment extends NearbyFragment {
	/*登录用户自己发布的坑骗*/
	@Override
	protected Map<String, String> getFilter() {
		SharedPreferences preferences = getActivity().getSharedPreferences("logoin", Context.MODE_PRIVATE);
		if (!preferences.getBoolean("logo", false)) {
			Toast.makeText(getActivity(), "请登陆", Toast.LENGTH_SHORT).show();
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", preferences.getString("name", ""));
		return params;
	}
}
