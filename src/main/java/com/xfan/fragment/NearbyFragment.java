/*
 * Fetches the cheat list and shows it, refreshing each time the fragment resumes. onResume asks
 * getFilter for the POST parameters, and loadData sends them. loadData then parses the contents
 * array into row maps in list and sets a new SimpleAdapter showing title, time and comment.
 * Subclasses change only getFilter, and the id kept in each row map is what a click passes to
 * ShowDetailActivity.
 */
package com.xfan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyderio.icheated.R;
import com.cyderio.icheated.ShowDetailActivity;
import com.qianfeng.Utils.VollyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFragment extends ListFragment {
	/**
	 * 坑骗列表：每次显示时按 getFilter() 的条件向服务器请求，点击进入详情
	 * SearchFragment 和 ArticleFragment 只换过滤条件
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	public void onResume() {
		super.onResume();
		Map<String, String> params = getFilter();
		if (params != null) {
			loadData(params);
		}
	}

	/*过滤条件，null 表示不请求*/
	protected Map<String, String> getFilter() {
		return new HashMap<String, String>();
	}

	private void loadData(final Map<String, String> params) {
		String httpurl = "http://www.appserver.example:80/cheat/getCheatsJsonAPP.action";
		StringRequest stringRequest = new StringRequest(Method.POST, httpurl,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", "response -> " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// The getActivity check drops replies that arrive after the fragment
							// has detached, since the adapter needs a context.
							if (jsonObject.getString("errCode").equals("1") && getActivity() != null) {
								JSONArray array = jsonObject.getJSONArray("contents");
								// Clearing first means each reply replaces the rows instead of
								// adding to those from the previous resume.
								list.clear();
								for (int i = 0; i < array.length(); i++) {
									JSONObject cheat = array.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("id", cheat.getString("id"));
									map.put("title", cheat.getString("title"));
									map.put("time", cheat.getString("time"));
									map.put("comment", cheat.getString("comment"));
									list.add(map);
								}
								setListAdapter(new SimpleAdapter(getActivity(), list, R.layout.near_item,
										new String[] { "title", "time", "comment" },
										new int[] { R.id.near_title, R.id.near_time, R.id.near_comment }));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Returns the map that getFilter produced; the base class's empty map sends a
				// request with no filter.
				return params;
			}
		};
		VollyUtils.getQueue(getActivity()).add(stringRequest);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), ShowDetailActivity.class);
		intent.putExtra("ID", list.get(position).get("id"));
		startActivity(intent);
	}
}
