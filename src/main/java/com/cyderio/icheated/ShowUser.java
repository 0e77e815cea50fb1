/*
 * Shows the logged-in user's profile. onCreate looks up the views, builds a custom action bar with
 * the login label hidden and, when the "logo" flag in the "logoin" preferences is set, logs in
 * again with the stored name and pass. checkLogo captures the session cookie from the login
 * response and, on errCode "0", calls doLogo. doLogo fetches the profile with that cookie and
 * writes each field into its labelled view. Without the flag only a login prompt is shown, and the
 * views keep their layout text.
 */
package com.cyderio.icheated;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.qianfeng.Utils.VollyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowUser extends Activity{
	/**
	 * 展示用户基本信息：昵称，邮箱，qq，学校，现在居住地，家乡，等级，发布坑骗的数目
	 */
	private TextView tv_univer;
	private TextView tv_birthday;
	private TextView tv_city;
	private TextView tv_last;
	private TextView tv_name;
	private TextView tv_address;
	private TextView tv_email;
	private TextView tv_grade;
	private TextView tv_intro;
	private TextView tv_phone;
	private TextView tv_province;
	private TextView tv_qq;
	private TextView tv_releaseNum;
	private ActionBar bar;
	/**
	 * Filled by checkLogo's parseNetworkResponse and sent by doLogo; it is null until a login
	 * response has been parsed.
	 */
	String cookie = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		// init must run before any request, so the response callbacks find their views already
		// looked up.
		init();
		bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowCustomEnabled(true);
		View view = View.inflate(getApplicationContext(), R.layout.item_bar,
				null);
		TextView tv_logo = (TextView) view.findViewById(R.id.bar_logo);
		// Hides the login label, leaving only the back image and the title in the bar.
		tv_logo.setVisibility(View.GONE);
		ImageView image = (ImageView) view.findViewById(R.id.bar_image);
	
		try (InputStream in = getAssets().open("login_bar.jpg")) {
			Bitmap bit = BitmapFactory.decodeStream(in);
			image.setImageBitmap(bit);
		} catch (IOException e) {
			e.printStackTrace();
		}
		image.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv = (TextView) view.findViewById(R.id.bar_text);
	
		tv.setText("基本信息");
		bar.setCustomView(view);
		
		SharedPreferences preferences = getApplicationContext()
				.getSharedPreferences("logoin", Context.MODE_PRIVATE);
		// The stored credentials are sent again because doLogo needs a session cookie, and only
		// checkLogo captures one.
		if (preferences.getBoolean("logo", false)) {
			String name = preferences.getString("name", "");
			String pass = preferences.getString("pass", "");
			checkLogo(name, pass);
		} else {
			Toast.makeText(getApplicationContext(), "请登陆", Toast.LENGTH_SHORT)
					.show();
		}

	}
	private void init()
	{
		tv_name=(TextView) findViewById(R.id.user_name);
		tv_address=(TextView) findViewById(R.id.user_address);
		tv_birthday=(TextView) findViewById(R.id.user_birthday);
		tv_city=(TextView) findViewById(R.id.user_city);
		tv_email=(TextView) findViewById(R.id.user_email);
		tv_grade=(TextView) findViewById(R.id.user_grade);
		tv_intro=(TextView) findViewById(R.id.user_introduction);
		tv_last=(TextView) findViewById(R.id.user_lastLoginDate);
		tv_phone=(TextView) findViewById(R.id.user_phone);
		tv_province=(TextView) findViewById(R.id.user_province);
		tv_qq=(TextView) findViewById(R.id.user_qq);
		tv_releaseNum=(TextView) findViewById(R.id.user_releaseNum);
		tv_univer=(TextView) findViewById(R.id.user_university);
	}
	/**
	 * Fetches the profile for the session named by the cookie; its fields sit at the top level of
	 * the JSON, not under a "contents" object.
	 */
	public void doLogo() {
		String httpurl = "http://www.appserver.example:80/personal/getLoginUserJsonAPP.action";
		StringRequest stringRequest = new StringRequest(Method.POST, httpurl,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", "response -> " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String num = jsonObject.getString("errCode");
							if (num.equals("0")) {
								 
								// Each view gets a fixed label followed by the value. getString
								// throws on a missing key, so views after that key keep their
								// earlier text.
								tv_name.setText("昵称: "+jsonObject.getString("name"));
								tv_address.setText("地址: "+jsonObject.getString("address"));
								tv_birthday.setText("生日: "+jsonObject.getString("birthday"));
								// Round-trips the value through bytes and the "utf-8" name; the
								// UnsupportedEncodingException catch exists because this String
								// constructor declares it.
								tv_city.setText("城市: "+new String(jsonObject.getString("city").getBytes(),"utf-8"));
								tv_email.setText("email: "+jsonObject.getString("email"));
								tv_grade.setText("等级: "+jsonObject.getString("grade"));
								tv_intro.setText("简介: "+jsonObject.getString("introduction"));
								tv_last.setText("上次登陆时间: "+jsonObject.getString("lastLoginDate"));
								tv_province.setText("省份: "+new String(jsonObject.getString("province").getBytes(),"utf-8"));
								tv_qq.setText("qq: "+jsonObject.getString("qq"));
								tv_releaseNum.setText("发布帖子数: "+jsonObject.getString("releaseNum"));
								tv_univer.setText("学校: "+jsonObject.getString("university"));
								tv_phone.setText("登陆账号: "+jsonObject.getString("phone"));
								
							} else if (num.endsWith("3")) {
								Toast.makeText(getApplicationContext(), "帐户被锁定",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "登陆失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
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
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Connection", "keep-alive");
				headers.put(
						"User-Agent",
						"Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
				// Sends back the whole Set-Cookie value from the login response so the server
				// returns this session's user.
				headers.put("Cookie", cookie);
				headers.put("Cookie2", "$Version=1");
				headers.put("Expect", "100-Continue");
				return headers;
			}

		};

		VollyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}
	/**
	 * Sends the same login request as the detail screen; success ("0") leads to doLogo.
	 */
	public void checkLogo(final String email, final String pass) {
		String httpurl = "http://www.appserver.example:80/personal/userLoginJsonAPP.action";
		StringRequest stringRequest = new StringRequest(Method.POST, httpurl,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", "response -> " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String num = jsonObject.getString("errCode");
							if (num.equals("0")) {
								doLogo();
							} else if (num.endsWith("3")) {
								Toast.makeText(getApplicationContext(),
										"帐户被锁定", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "登陆失败",
										Toast.LENGTH_SHORT).show();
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
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// Runs on a Volley worker thread before onResponse, so cookie is set before doLogo
				// builds its headers; the match on "Set-Cookie" is exact and case-sensitive.
				Map<String, String> map_use = response.headers;
				Set<String> set = map_use.keySet();

				for (String str : set) {
					Log.v("----->", str);
					if (str.equals("Set-Cookie")) {
						cookie = map_use.get(str);
					}
				}
				return super.parseNetworkResponse(response);
			}

		};

		VollyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}
}
