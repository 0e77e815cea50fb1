/*
 * Lets a signed-in user report a cheat, using two chained requests. A click checks the saved login
 * flag and a non-blank title; then checkLogo posts the stored account to the login endpoint again.
 * While that reply is parsed, its Set-Cookie header is kept in the cookie field, and only on
 * errCode "0" does doExpose post the five trimmed fields with that cookie. The cookie field is the
 * state the two requests share, so doExpose has to run after a login reply has been parsed.
 */
package com.xfan.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cyderio.icheated.R;
import com.qianfeng.Utils.VollyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposeFragment extends Fragment {
	/**
	 * 曝光坑骗：用保存的帐号重新登录取得 Cookie，再提交标题、经过、处理方式、建议和地点
	 */
	private EditText et_title, et_comment, et_dealWay, et_advice, et_addr;
	/**
	 * Session header from the latest login reply; it stays null until a reply carrying Set-Cookie
	 * arrives.
	 */
	private String cookie = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.expose_fragment, container, false);
		et_title = (EditText) view.findViewById(R.id.expose_title);
		et_comment = (EditText) view.findViewById(R.id.expose_comment);
		et_dealWay = (EditText) view.findViewById(R.id.expose_dealWay);
		et_advice = (EditText) view.findViewById(R.id.expose_advice);
		et_addr = (EditText) view.findViewById(R.id.expose_addr);
		view.findViewById(R.id.expose_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getActivity().getSharedPreferences("logoin", Context.MODE_PRIVATE);
				// Checks the flag LoginActivity stores, so nothing is sent until LoginActivity has
				// recorded a login.
				if (!preferences.getBoolean("logo", false)) {
					toast("请登陆");
				} else if (et_title.getText().toString().trim().equals("")) {
					toast("请输入标题");
				} else {
					checkLogo(preferences.getString("name", ""), preferences.getString("pass", ""));
				}
			}
		});
		return view;
	}

	private void toast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void checkLogo(final String email, final String pass) {
		String httpurl = "http://www.appserver.example:80/personal/userLoginJsonAPP.action";
		StringRequest stringRequest = new StringRequest(Method.POST, httpurl,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", "response -> " + response);
						try {
							String num = new JSONObject(response).getString("errCode");
							if (num.equals("0")) {
								doExpose();
							} else if (num.endsWith("3")) {
								toast("帐户被锁定");
							} else {
								toast("登陆失败");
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
				Map<String, String> params = new HashMap<String, String>();
				params.put("userName", email);
				params.put("userPassword", pass);
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Volley runs parseNetworkResponse on its worker thread before it delivers
				// onResponse, so cookie is already set when onResponse calls doExpose.
				if (response.headers.containsKey("Set-Cookie")) {
					cookie = response.headers.get("Set-Cookie");
				}
				return super.parseNetworkResponse(response);
			}
		};
		VollyUtils.getQueue(getActivity()).add(stringRequest);
	}

	private void doExpose() {
		String httpurl = "http://www.appserver.example:80/cheat/addCheatJsonAPP.action";
		StringRequest exposeRequest = new StringRequest(Method.POST, httpurl,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", "response -> " + response);
						try {
							String res = new JSONObject(response).getString("errCode");
							// This endpoint uses its own codes: "1" is success, "2" and "5" give
							// the not-logged-in and missing-title messages, and anything else is a
							// failure.
							if (res.equals("1")) {
								toast("曝光成功");
								// After success every field is emptied, so a second click fails
								// the title check instead of posting the same text again.
								et_title.setText("");
								et_comment.setText("");
								et_dealWay.setText("");
								et_advice.setText("");
								et_addr.setText("");
							} else if (res.equals("2")) {
								toast("尚未登陆");
							} else if (res.equals("5")) {
								toast("请输入标题");
							} else {
								toast("曝光失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						// Every Volley error that reaches this handler shows the same toast,
						// unlike checkLogo's handler, which only logs.
						toast("请求超时");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("title", et_title.getText().toString().trim());
				params.put("comment", et_comment.getText().toString().trim());
				params.put("dealWay", et_dealWay.getText().toString().trim());
				params.put("suggestion", et_advice.getText().toString().trim());
				params.put("addr", et_addr.getText().toString().trim());
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// Sends the cookie captured in checkLogo, so the post carries the session from the
				// login just made.
				headers.put("Cookie", cookie);
				return headers;
			}
		};
		VollyUtils.getQueue(getActivity()).add(exposeRequest);
	}
}
