/*
 * Shows the details of one reported cheat, chosen by the "ID" extra of the launching Intent, and
 * pins its location on a Baidu map. onCreate sets up the map and views, starts loadData and then
 * builds a custom action bar. Tapping the detail button logs in again with the credentials stored
 * in shared preferences through checkLogo. checkLogo's response parsing captures the session
 * cookie into the cookie field, and only after a successful login does doDianZan send the hit
 * request with that cookie. All requests go through the shared Volley queue and update views in
 * their callbacks.
 */
package com.cyderio.icheated;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.baidu.lbsapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.nplatform.comapi.map.MapController;
import com.qianfeng.Utils.VollyUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDetailActivity extends Activity {
	/**
	 * 进入该界面时候向服务器请求相应id的数据，将返回值展示在相应地方
	 *    
	 */
	private MapView mMapView;
	private Button btn;
	private TextView titleText;
	private TextView commentText;
	private TextView solutionText;
	private TextView tipText;
	private TextView locationText;
	/**
	 * x holds the longitude and y the latitude as strings from the server; both stay null until a
	 * non-empty value arrives, and the marker is drawn only when both are set.
	 */
	private String x;
	private String y;
	/**
	 * The Set-Cookie value captured by checkLogo and sent back by doDianZan; it is null until a
	 * login response has been parsed.
	 */
	private String cookie = null;
	/**
	 * The cheat id from the "ID" extra, used both for the detail request and as cheatId in
	 * doDianZan.
	 */
	private String id=null;
	private BaiduMap mBaiduMap = null;
	private MapController mMapController;
	private TextView tv_logo;
	BMapManager bMapManager = null;
	private ActionBar bar;
	SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The map SDK is initialised before setContentView, so the MapView in the layout is
		// created after the SDK is set up.
		SDKInitializer.initialize(getApplicationContext());
		bMapManager = new BMapManager(getApplicationContext());
		
		setContentView(R.layout.showdetail);
		mMapView = (MapView) findViewById(R.id.detailbmapView);
		mBaiduMap = mMapView.getMap();
		// Sets zoom level 16 up front; loadData later only moves the centre.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		
		init();
		Intent intent=getIntent();
		id=intent.getStringExtra("ID");
		
		// The request is asynchronous, and its callback fills the views that init looked up just
		// above, so init must run before loadData.
		loadData(id);
		bar = getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowCustomEnabled(true);
		View view = View.inflate(getApplicationContext(), R.layout.item_bar,
				null);
		ImageView image = (ImageView) view.findViewById(R.id.bar_image);
		// try-with-resources closes the asset stream; a missing asset is only logged and leaves
		// the image empty.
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
		tv_logo=(TextView) view.findViewById(R.id.bar_logo);
		// The logo label opens LoginActivity and closes this screen so that it is not left
		// underneath.
		tv_logo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tv.setText("坑骗详情");
		bar.setCustomView(view);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView's resume, pause and destroy calls follow the activity's own lifecycle.
		mMapView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	
	/**
	 * Looks up the views of the showdetail layout and wires the detail button; the "logo" flag in
	 * the "logoin" preferences decides whether the button starts out clickable.
	 */
	private void init()
	{
		btn=(Button) this.findViewById(R.id.detail_btn);
		titleText=(TextView) this.findViewById(R.id.detail_title);
		commentText=(TextView) this.findViewById(R.id.detail_comment);
		solutionText=(TextView) this.findViewById(R.id.detail_solution);
		tipText=(TextView) this.findViewById(R.id.detail_tip);
		locationText=(TextView) this.findViewById(R.id.detail_location);
		preferences=getApplicationContext().getSharedPreferences("logoin", Context.MODE_PRIVATE);
		if(preferences.getBoolean("logo", false))
		{
			btn.setClickable(true);
		}
		else
		{
			btn.setClickable(false);
		}
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Preferences are read again on each tap, so a flag changed since onCreate is
				// honoured. With the flag set, the stored name and pass go to checkLogo; otherwise
				// a login prompt is shown.
				preferences=getApplicationContext().getSharedPreferences("logoin", Context.MODE_PRIVATE);
				
				if(preferences.getBoolean("logo", false))
				{
					String name=preferences.getString("name", "");
					String pass=preferences.getString("pass", "");
					btn.setClickable(true);
					checkLogo(name, pass);
				}
				else
				{
					btn.setClickable(false);
					Toast.makeText(getApplicationContext(), "请登陆", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	/** 
	 * 加载数据并显示坑骗详情
	 * 
	 **/
	private void loadData(final String id)
	{
		// Posts id to the detail endpoint and fills the text views from the "contents" object when
		// errCode is "1"; any other code shows a toast.
		String httpurl = "http://www.appserver.example:80/cheat/getCheatByIdAPP.action";
		StringRequest stringRequest = new StringRequest(Method.POST,
				httpurl, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", "response -> " + response);
						try {
							JSONObject jsonObject=new JSONObject(response);
							if(jsonObject.getString("errCode").equals("1"))
							{
							JSONObject jsonObject2=jsonObject.getJSONObject("contents");
							
							// An empty string keeps the layout's default text. getString throws
							// when a key is missing, which jumps to the catch and leaves every
							// later field and the map untouched.
							if(!jsonObject2.getString("title").equals(""))
							{
								titleText.setText(jsonObject2.getString("title"));
							}
							if(!jsonObject2.getString("comment").equals(""))
							{
								commentText.setText(jsonObject2.getString("comment"));
							}
							if(!jsonObject2.getString("dealWay").equals(""))
							{
								solutionText.setText(jsonObject2.getString("dealWay"));
							}
							if(!jsonObject2.getString("suggestion").equals(""))
							{
								tipText.setText(jsonObject2.getString("suggestion"));
							}
							if(!jsonObject2.getString("addr").equals(""))
							{
								locationText.setText(jsonObject2.getString("addr"));
							}
							if(!jsonObject2.getString("longitude").equals(""))
							{
								x=jsonObject2.getString("longitude");
							}
							if(!jsonObject2.getString("latitude").equals(""))
							{
								y=jsonObject2.getString("latitude");
							}
							if(x!=null&&y!=null)
							{
								Log.v("x---y--->", x+"----"+y);
								
								// LatLng takes latitude first, so y goes before x: longitude
								// "116.40" and latitude "39.90" give LatLng(39.90, 116.40). A
								// non-numeric value throws NumberFormatException, which is caught
								// below, so the map is neither centred nor marked.
								LatLng point = new LatLng(Double.parseDouble(y), Double.parseDouble(x));
								MapStatus mMapStatus = new MapStatus.Builder().target(point).build();
								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
										.newMapStatus(mMapStatus);
								mBaiduMap.setMapStatus(mMapStatusUpdate);
								BitmapDescriptor bitmap = BitmapDescriptorFactory
										.fromResource(R.drawable.location);
								OverlayOptions option = new MarkerOptions().position(point)
										.icon(bitmap);
								// The marker uses the location drawable at the same point the map
								// was just centred on.
								mBaiduMap.addOverlay(option);
							}
							
							}
							else 
							{
								Toast.makeText(getApplicationContext(),"没有获得详情" , Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged, and the views keep their layout text.
						Log.e("TAG", error.getMessage(), error);
					}
				}) {
			protected Map<String, String> getParams() {
		        Map<String, String> params = new HashMap<String, String>();
		        // Volley calls getParams when it builds the POST body, so the form carries the
		        // single field id.
		        params.put("id",id);
		        
		        return params;
		    }
		};
		VollyUtils.getQueue(getApplicationContext()).add(stringRequest);
	}
	/**
	 * Logs in with the stored credentials. errCode "0" means success and leads to doDianZan; any
	 * code ending in "3", such as "3" or "13", shows the locked-account toast; anything else shows
	 * a login failure.
	 */
	public void checkLogo(final String email, final String pass) {
		String httpurl = "http://www.appserver.example:80/personal/userLoginJsonAPP.action";
		StringRequest stringRequest = new StringRequest(Method.POST,
				httpurl, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", "response -> " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String num=jsonObject.getString("errCode");
							if (num.equals("0")) {
								doDianZan();
							} else if (num.endsWith("3")) {
								Toast.makeText(getApplicationContext(),"帐户被锁定", Toast.LENGTH_SHORT).show();
							}
							else {
								Toast.makeText(getApplicationContext(),"登陆失败", Toast.LENGTH_SHORT).show();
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
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userName", email);
				params.put("userPassword", pass);
				return params;
			}
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				// parseNetworkResponse runs on a Volley worker thread before onResponse is
				// delivered, so cookie is stored before doDianZan reads it. The header name match
				// is exact and case-sensitive, and only the one value the map holds under
				// "Set-Cookie" is kept.
				Map<String, String> map_use = response.headers;
				Set<String> set = map_use.keySet();
				// only header names are logged; values carry the session cookie
				Log.v("--->", set.toString());
				for (String str : set) {
					Log.v("----->", str);
					if (str.equals("Set-Cookie")) {
						cookie=map_use.get(str);
						
					}
				}
				// Decoding the body into a String is left to StringRequest.
				return super.parseNetworkResponse(response);
			}

		};

		VollyUtils.getQueue(getApplicationContext()).add(stringRequest);

	}
	
	/**
	 * Reports that the user was hit by this cheat by posting cheatId and hitOrNot "1" with the
	 * login cookie. errCode "1" tints the button cyan and confirms; "2" to "5" mean not logged in,
	 * already reported, no such post and bad parameters; other codes show nothing.
	 */
	protected void doDianZan() {
		String httpurl = "http://www.appserver.example:80/cheat/hitCheatOrNotJsonAPP.action";
		StringRequest dianzanRequest=new StringRequest(Method.POST,httpurl,new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", "response -> " + response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					String res=jsonObject.getString("errCode");
					if(res.equals("1"))
					{
						btn.setTextColor(Color.CYAN);
						Toast.makeText(getApplicationContext(), "您的遭遇我们知道了", Toast.LENGTH_SHORT).show();
					}
					else if(res.equals("2"))
					{
						Toast.makeText(getApplicationContext(), "尚未登陆", Toast.LENGTH_SHORT).show();
					}
					else if(res.equals("3"))
					{
						Toast.makeText(getApplicationContext(), "您已经告诉我们了", Toast.LENGTH_SHORT).show();
					}
					else if(res.equals("4"))
					{
						Toast.makeText(getApplicationContext(), "不存在相应的帖子", Toast.LENGTH_SHORT).show();
					}
					else if(res.equals("5"))
					{
						Toast.makeText(getApplicationContext(), "参数错误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
				// Any Volley error, not only a timeout, shows this same toast.
				Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("cheatId", id);
				maps.put("hitOrNot","1" );				
				return maps;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers=new HashMap<String, String>();
				headers.put("Connection", "keep-alive");
				headers.put("User-Agent","Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
				// The whole Set-Cookie value captured by checkLogo goes back as the Cookie header,
				// which ties this request to the login session.
				headers.put("Cookie", cookie);
				headers.put("Cookie2", "$Version=1");
				headers.put("Expect", "100-Continue");
				return headers;
			}
		};
		
		VollyUtils.getQueue(getApplicationContext()).add(dianzanRequest);
	}
}
