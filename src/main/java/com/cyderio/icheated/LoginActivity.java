/*
 * Signs a user in. The button handler trims both fields, refuses empty input with a toast, and
 * otherwise checkLogo posts them to the login endpoint through the shared Volley queue. The
 * reply's errCode decides what happens next. On "0" the account is written to the logoin
 * preferences, MainActivity is started and this activity finishes, so back does not return here.
 * Other codes only show a toast, and network errors are only logged.
 */
package com.cyderio.icheated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.qianfeng.Utils.VollyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	/*登录成功后把帐号密码存入 logoin，其他界面用它重新登录*/
	private EditText et_email, et_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		et_email = (EditText) findViewById(R.id.logo_email);
		et_pass = (EditText) findViewById(R.id.logo_pass);
		findViewById(R.id.logo_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = et_email.getText().toString().trim();
				String pass = et_pass.getText().toString().trim();
				// Trimming first means input made only of spaces counts as empty and never reaches
				// the server.
				if (email.equals("") || pass.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入帐号和密码", Toast.LENGTH_SHORT).show();
				} else {
					checkLogo(email, pass);
				}
			}
		});
	}

	public void checkLogo(final String email, final String pass) {
		String httpurl = "http://www.appserver.example:80/personal/userLoginJsonAPP.action";
		StringRequest stringRequest = new StringRequest(Method.POST, httpurl,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", "response -> " + response);
						try {
							// getString throws JSONException when errCode is absent or the body is
							// not JSON; the catch below only prints it, so the user sees nothing.
							String num = new JSONObject(response).getString("errCode");
							if (num.equals("0")) {
								SharedPreferences.Editor editor = getSharedPreferences("logoin", Context.MODE_PRIVATE).edit();
								// The logo flag is what ExposeFragment, ArticleFragment and the
								// tests check before they use name and pass; commit writes
								// synchronously, so the values are stored before MainActivity
								// starts.
								editor.putBoolean("logo", true).putString("name", email).putString("pass", pass);
								editor.commit();
								startActivity(new Intent(getApplicationContext(), MainActivity.class));
								finish();
							} else if (num.endsWith("3")) {
								Toast.makeText(getApplicationContext(), "帐户被锁定", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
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
				// Volley calls getParams when it builds the request and form-encodes this map as
				// the POST body.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userName", email);
				params.put("userPassword", pass);
				return params;
			}
		};
		VollyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}
}
