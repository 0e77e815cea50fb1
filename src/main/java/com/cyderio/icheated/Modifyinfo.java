/*
 * Lets a logged-in user change their password. The save button in the custom bar checks the three
 * fields, then logs in again with the name and password stored in preferences, so that the login
 * response's Set-Cookie header can be captured. Only if that login returns errCode 0 is the change
 * request sent, carrying the cookie and the old and new passwords. On success the stored password
 * is replaced with the new one and the screen closes.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.qianfeng.Utils.VollyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Modifyinfo extends Activity {
     private ActionBar bar;
     private EditText et_old,et_new,et_confirm;
     SharedPreferences preferences;
     /**
      * oldpass and newpass are kept in fields because the change request reads them later in
      * getParams. The login request writes cookie and the change request reads it.
      */
     String oldpass,newpass,cookie=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyinfo);
		init();
		bar=getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_HOME);
		bar.setDisplayShowCustomEnabled(true);
		View view=View.inflate(getApplicationContext(), R.layout.modi_bar, null);
		ImageView image=(ImageView)view.findViewById(R.id.modi_image);//返回键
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
		TextView tv=(TextView)view.findViewById(R.id.modi_mid);
		tv.setText("修改密码");
		TextView tv1=(TextView)view.findViewById(R.id.modi_right);
		tv1.setPadding(20,20,20,20);
		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed, so a field with only spaces counts as empty. The checks run in
				// order: old, new, confirm, then new equals confirm. Only the first failure is
				// shown.
				oldpass=et_old.getText().toString().trim();
				newpass=et_new.getText().toString().trim();
				String con=et_confirm.getText().toString().trim();
				if(oldpass.equals(""))
					Toast.makeText(getApplicationContext(), "请输入旧密码", Toast.LENGTH_SHORT).show();
				else{
					if(newpass.equals(""))
						Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
					else{
						if(con.equals(""))
							Toast.makeText(getApplicationContext(), "请输入确认密码", Toast.LENGTH_SHORT).show();
						else{
							if(!newpass.equals(con))
								Toast.makeText(getApplicationContext(), "两次输入密码不相同", Toast.LENGTH_SHORT).show();
							else{
//								用保存的帐号密码重新登录以获取Cookie
								String name=preferences.getString("name", "");
								String pass=preferences.getString("pass", "");
								// The saved credentials default to empty strings when nothing is
								// stored, and they are sent as they are.
								checkLogo(name,pass);
							}
						}
					}
				}
			}
		});
		bar.setCustomView(view);
	}
	protected void init() {
		// The same preferences file holds the saved name and pass. changeData overwrites pass
		// after a successful change.
		preferences=getSharedPreferences("logoin", Context.MODE_PRIVATE);
		et_old=(EditText)findViewById(R.id.modi_old);
		et_new=(EditText)findViewById(R.id.modi_new_pass);
		et_confirm=(EditText)findViewById(R.id.modi_confirm_pass);
	}
/*验证密码*/
    public void checkLogo(String email,String pass){
		String httpurl = "http://www.service-host.example:80/personal/userLoginJsonAPP.action";
		StringRequest stringRequest = new StringRequest(Method.POST, httpurl, new Response.Listener<String>() {
			@Override public void onResponse(String response)
			{
				Log.d("TAG", "response -> " + response);
				try {
					JSONObject json_login= new JSONObject(response);
					String num=json_login.getString("errCode");
					// errCode "0" goes on to the change request. Any other code ending in 3, such
					// as "3" or "13", is reported as a locked account, and everything else as a
					// login failure. A reply without errCode throws JSONException and is only
					// logged.
					if(num.equals("0")){
						changeData();
					}else{
						if(num.endsWith("3"))
							Toast.makeText(getApplicationContext(), "帐户被锁定", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			}
		}, new Response.ErrorListener()
		{
			@Override public void onErrorResponse(VolleyError error)
			{
				Log.e("TAG", error.getMessage(), error);
				Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override protected Map<String, String> getParams(){
				Map<String, String> map = new HashMap<String, String>();
				map.put("userName", email);
				map.put("userPassword",pass);
				return map;
			}
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Volley calls this on its worker thread before the listener is delivered, so
				// cookie is already set when onResponse calls changeData. If no header key equals
				// "Set-Cookie" exactly, cookie keeps its previous value.
				Map<String, String> map_use =response.headers;
				Set<String> set=map_use.keySet();		
				Log.v("--->", set.toString());
				for(String str:set){
					 Log.v("----->", str);
					 if(str.equals("Set-Cookie"))
						 cookie=map_use.get(str);
				}
				return super.parseNetworkResponse(response);
			}			
		};
		// The change request is queued only from this login's success listener, never directly.
		VollyUtils.getQueue(getApplicationContext()).add(stringRequest);
    }
	/*进行修改*/
	private void changeData(){
		String httpurl = "http://www.service-host.example:80/personal/modifyPasswordJsonAPP.action";
		StringRequest changeRequest = new StringRequest(Method.POST, httpurl, new Response.Listener<String>() {
			@Override public void onResponse(String response)
			{
				Log.d("TAG", "response -> " + response);
				try {
					JSONObject json_login= new JSONObject(response);
					String num=json_login.getString("errCode");
					if(num.equals("0")){
						Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						// The new password replaces the stored one, so later re-logins from
						// preferences use it. commit writes it before the activity finishes.
						SharedPreferences.Editor editor=preferences.edit().putString("pass",newpass);
						editor.commit();
						finish();
					}else if(num.equals("1"))
						Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
					else if(num.equals("2"))
						Toast.makeText(getApplicationContext(), "未登录", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(), "其他未知原因导致失败", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			}
		}, new Response.ErrorListener()
		{
			@Override public void onErrorResponse(VolleyError error)
			{
				Log.e("TAG", error.getMessage(), error);
				Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override protected Map<String, String> getParams(){
				Map<String, String> map = new HashMap<String, String>();
				map.put("oldPwd", oldpass);
				map.put("newPwd",newpass);
				return map;
			}
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The cookie captured from the re-login response is sent back here; the other
                // headers are fixed values.
                Map<String, String> headers = new HashMap<>();
					headers.put("Connection", "keep-alive");
					headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
					headers.put("Cookie",cookie);
					headers.put("Cookie2", "$Version=1");
					headers.put("Expect", "100-Continue");

                return headers;
            }

        };
		VollyUtils.getQueue(getApplicationContext()).add(changeRequest);
    }

}
