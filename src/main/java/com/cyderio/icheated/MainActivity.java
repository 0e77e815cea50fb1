/*
 * Hosts the app's four main pages in a swipeable pager and keeps a bottom tab bar and a custom
 * action bar in step with whichever page is shown. A selection can change in two ways: a swipe
 * fires the pager's onPageSelected, and a tap on a tab's layout or icon goes through onClick,
 * which moves the pager. Both paths first clear every tab, then highlight one, and set the bar
 * title, icon and search box for that page. A keyword picked in the search screen comes back
 * through onActivityResult.
 */
package com.cyderio.icheated;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xfan.fragment.ExposeFragment;
import com.xfan.fragment.MineFragment;
import com.xfan.fragment.NearbyFragment;
import com.xfan.fragment.SearchFragment;
import com.xfan.imageHelp.ImageHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements OnClickListener{
	private ActionBar bar;
	TextView tv,tv_logo;
	EditText search_edit;
	ViewPager pager;
	FragmentManager fragmentManager;
	ImageView image;
	/**
	 * Decoded asset icon. It stays null if the asset cannot be opened, and it is rounded again
	 * each time page 0 is shown.
	 */
	Bitmap bit;
	/*适配器*/
	MyAdapter adapter;
	/**
	 * Page fragments in pager order: 0 nearby, 1 search, 2 expose, 3 mine. The position cases in
	 * both listeners depend on this order.
	 */
	List<Fragment>list_use=null;
	/**
	 * Last keyword returned by the search screen. It is set only while page 1 is current.
	 */
	public String kWord=null;
	/*底部控件*/
	private LinearLayout layout_near,layout_search,layout_expos,layout_mine;
	private TextView tv_near,tv_search,tv_expos,tv_mine;
	private ImageView image_near,image_search,image_expos,image_mine;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is the request code used when the search box opens the search screen. Only result
		// code 888 carries a keyword back, and the keyword is applied only if page 1 is still
		// showing.
		if(requestCode==200&&resultCode==888){
			if(pager.getCurrentItem()==1){
				search_edit.setText(data.getStringExtra("keyWord"));
				kWord=data.getStringExtra("keyWord");
				}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// initPager builds the pager and its listener, init looks up the tab views, and initBar
		// builds the bar views. The listeners touch these views only on a later swipe or tap,
		// after all three have run.
		initPager();
		init();
		initBar();
		// The pager starts on page 0, so its tab is highlighted here. 0xFF2D89EF is the highlight
		// colour every selection path uses; unselected labels are black.
		image_near.setSelected(true);
		tv_near.setTextColor(0xFF2D89EF);
	}
	private void initBar() {
		bar=getActionBar();
		// The mask covers custom view, title and home, but only the custom flag is set, so the bar
		// shows just the inflated item_bar layout.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_SHOW_TITLE|ActionBar.DISPLAY_SHOW_HOME);
		bar.setDisplayShowCustomEnabled(true);
		View view=View.inflate(getApplicationContext(),R.layout.item_bar,null);
		image=(ImageView)view.findViewById(R.id.bar_image);
		// Try-with-resources closes the stream. On failure bit stays null and the icon is left
		// unset.
		try (InputStream in=getAssets().open("icon.jpg")) {
			bit=BitmapFactory.decodeStream(in);
			image.setPadding(0,0,5,5);
			image.setImageBitmap(ImageHelper.toRoundBitmap(bit, 90));
		} catch (IOException e) {
			e.printStackTrace();
		}
		tv=(TextView)view.findViewById(R.id.bar_text);
		tv_logo=(TextView)view.findViewById(R.id.bar_logo);
		// This logo is hidden on pages 0 and 1 and shown on pages 2 and 3. Tapping it opens the
		// login screen and finishes this activity, so pressing back does not return here.
		tv_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tv.setText("搜索附近陷阱");
		bar.setCustomView(view);
		tv_logo.setVisibility(View.GONE);
		
	}
	private void initPager() {
		pager=(ViewPager)findViewById(R.id.mainPager);	
		list_use=new ArrayList<Fragment>();
		list_use.add(new NearbyFragment());
		list_use.add(new SearchFragment());
		list_use.add(new ExposeFragment());
		list_use.add(new MineFragment());
		
		adapter=new MyAdapter(getSupportFragmentManager());		
		// With four pages, the offscreen limit of 4 set next covers all three non-visible pages,
		// so no fragment is torn down while swiping.
		pager.setAdapter(adapter);		
		//页面切换后保持状态
		pager.setOffscreenPageLimit(4);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every selection first resets all four tabs to unselected and black, so after the
				// switch exactly one tab is highlighted.
				pager.setCurrentItem(position);
				/*图片设置*/
				image_near.setSelected(false);
				image_search.setSelected(false);
				image_expos.setSelected(false);
				image_mine.setSelected(false);
				/*文字设置*/
				tv_near.setTextColor(Color.BLACK);
				tv_search.setTextColor(Color.BLACK);
				tv_expos.setTextColor(Color.BLACK);
				tv_mine.setTextColor(Color.BLACK);
				switch (position) {
				case 0:
				    tv.setText("搜索附近陷阱");
				    image.setPadding(0,0,5,5);
				    image.setImageBitmap(ImageHelper.toRoundBitmap(bit, 90));
				    search_edit.setHint("搜索");
				    search_edit.setVisibility(View.GONE);
				    image_near.setSelected(true);
					tv_near.setTextColor(0xFF2D89EF);
					tv_logo.setVisibility(View.GONE);
					break;
			    case 1:
			    	tv.setText("关键字搜索");
			    	image.setImageBitmap(null);
			    	search_edit.setVisibility(View.VISIBLE);
				    search_edit.setHint("输入关键字进行搜索");
				    // This listener replaces any earlier one each time page 1 is selected. Tapping
				    // the box opens the search screen with the current text, and request code 200
				    // routes the answer back to onActivityResult.
				    search_edit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent2 =new Intent();
						    intent2.setClass(getApplicationContext(),SearchActivity.class);
						    intent2.putExtra("text", search_edit.getText().toString());
						    startActivityForResult(intent2,200);
						}
					});
				    image_search.setSelected(true);
					tv_search.setTextColor(0xFF2D89EF);
					tv_logo.setVisibility(View.GONE);
					break;
			    case 2:
			    	tv.setText("我要曝光");
			    	image.setImageBitmap(null);
			    	search_edit.setVisibility(View.GONE);
			    	image_expos.setSelected(true);
					tv_expos.setTextColor(0xFF2D89EF);
					tv_logo.setVisibility(View.VISIBLE);
					break;
			    case 3:
			    	tv.setText("个人信息");
			    	image.setImageBitmap(null);
			    	search_edit.setVisibility(View.GONE);
			    	image_mine.setSelected(true);
					tv_mine.setTextColor(0xFF2D89EF);
					tv_logo.setVisibility(View.VISIBLE);
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	/* 初始化控件及设置监听器 */
	private void init() {
		layout_near = (LinearLayout) findViewById(R.id.linear_near);
		layout_search = (LinearLayout) findViewById(R.id.linear_search);
		layout_expos = (LinearLayout) findViewById(R.id.linear_baoguang);
		layout_mine = (LinearLayout) findViewById(R.id.linear_mine);
		tv_near = (TextView) findViewById(R.id.text_near);
		tv_search = (TextView) findViewById(R.id.text_sousuo);
		tv_expos = (TextView) findViewById(R.id.text_baoguang);
		tv_mine = (TextView) findViewById(R.id.text_mine);
		search_edit=(EditText)findViewById(R.id.near_edit);
		search_edit.setVisibility(View.GONE);
		// Both the layout and the icon of every tab send clicks to this activity, so onClick
		// handles two ids per tab.
		layout_near.setOnClickListener(this);
		layout_search.setOnClickListener(this);
		layout_expos.setOnClickListener(this);
		layout_mine.setOnClickListener(this);
		image_near = (ImageView) findViewById(R.id.image_near);
		image_search = (ImageView) findViewById(R.id.image_search);
		image_expos = (ImageView) findViewById(R.id.image_expose);
		image_mine = (ImageView) findViewById(R.id.image_mine);
		image_near.setOnClickListener(this);
		image_search.setOnClickListener(this);
		image_expos.setOnClickListener(this);
		image_mine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 第一步：图片和文字控件设置为未选中
		image_near.setSelected(false);
		image_search.setSelected(false);
		image_expos.setSelected(false);
		image_mine.setSelected(false);
		tv_near.setTextColor(Color.BLACK);
		tv_search.setTextColor(Color.BLACK);
		tv_expos.setTextColor(Color.BLACK);
		tv_mine.setTextColor(Color.BLACK);
		// 第二步：选中对应的item
		switch (v.getId()) {
		// Both ids of a tab lead to the same page. For example, tapping image_expose clears all
		// tabs, highlights the expose tab and moves the pager to index 2.
		case R.id.linear_near:
			tv.setText("搜索附近陷阱");
			image.setPadding(0,0,5,5);
		    image.setImageBitmap(ImageHelper.toRoundBitmap(bit, 90));
		    search_edit.setHint("搜索");
			search_edit.setVisibility(View.VISIBLE);
			image_near.setSelected(true);
			// 第三步：FragmentActivity中的内容根据选中的状态改变为对应的Fragment
			pager.setCurrentItem(0);
			search_edit.setVisibility(View.GONE);
			tv_near.setTextColor(0xFF2D89EF);
			break;
		case R.id.image_near:
			tv.setText("搜索附近陷阱");
			image.setPadding(0,0,5,5);
			image.setImageBitmap(ImageHelper.toRoundBitmap(bit, 90));
			search_edit.setHint("搜索");
			search_edit.setVisibility(View.GONE);
			// Moving to a different page also fires onPageSelected, which repeats these bar
			// updates. The search box's click listener is attached only there.
			pager.setCurrentItem(0);
			image_near.setSelected(true);
			tv_near.setTextColor(0xFF2D89EF);
			break;
		case R.id.linear_search:
			tv.setText("关键字搜索");
			image.setImageBitmap(null);
			search_edit.setVisibility(View.VISIBLE);
			search_edit.setHint("输入关键字进行搜索");
			image_search.setSelected(true);
			pager.setCurrentItem(1);
			tv_search.setTextColor(0xFF2D89EF);
			break;
		case R.id.image_search:
			tv.setText("关键字搜索");
			image.setImageBitmap(null);
			search_edit.setHint("输入关键字进行搜索");
			search_edit.setVisibility(View.VISIBLE);
			pager.setCurrentItem(1);
			image_search.setSelected(true);
			tv_search.setTextColor(0xFF2D89EF);
			break;
		case R.id.linear_baoguang:
			tv.setText("我要曝光");
			image.setImageBitmap(null);
			search_edit.setVisibility(View.GONE);
			image_expos.setSelected(true);
			pager.setCurrentItem(2);
			tv_expos.setTextColor(0xFF2D89EF);
			break;
		case R.id.image_expose:
			tv.setText("我要曝光");
			image.setImageBitmap(null);
			search_edit.setVisibility(View.GONE);
			image_expos.setSelected(true);
			pager.setCurrentItem(2);
			tv_expos.setTextColor(0xFF2D89EF);
			break;
		case R.id.linear_mine:
			tv.setText("个人信息");
			image.setImageBitmap(null);
			search_edit.setVisibility(View.GONE);
			image_mine.setSelected(true);
			tv_mine.setTextColor(0xFF2D89EF);
			pager.setCurrentItem(3);
			break;
		case R.id.image_mine:
			tv.setText("个人信息");
			image.setImageBitmap(null);
			search_edit.setVisibility(View.GONE);
			image_mine.setSelected(true);
			tv_mine.setTextColor(0xFF2D89EF);
			pager.setCurrentItem(3);
			break;
		default:
			adapter.notifyDataSetChanged();
			break;
		}
	}
	/*适配器*/
	class MyAdapter extends FragmentPagerAdapter{
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Fragments come straight from list_use, so the count and order always match that
			// list.
			return list_use.get(position);
		}
		@Override
		public int getCount() {
			return list_use.size();
		}	
	}	
}
