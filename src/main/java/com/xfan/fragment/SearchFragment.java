/*
 * Filters the list by the keyword MainActivity holds in kWord, and returns null to skip the
 * request until a keyword has been set.
 */
package com.xfan.fragment;

import com.cyderio.icheated.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class SearchFragment extends NearbyFragment {
	/*SearchActivity 返回关键字后按关键字搜索*/
	@Override
	protected Map<String, String> getFilter() {
		String kWord = ((MainActivity) getActivity()).kWord;
		if (kWord == null) {
			return null;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyWord", kWord);
		return params;
	}
}
