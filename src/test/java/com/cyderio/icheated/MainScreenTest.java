/*
 * Drives MainActivity's four-page pager: the bar title and tab highlighting for each page, the
 * nearby list and its detail click, the search round trip through SearchActivity, posting a
 * report, and the profile rows. One ActivityController per test lets a test pause and resume the
 * activity, which is what makes the list fragments reload in onResume.
 */
package com.cyderio.icheated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
	/**
	 * Kept as a field so tests can pause and resume the same activity after launch.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	private MainActivity launch() throws InterruptedException {
		MainActivity main = controller.setup().get();
		// The nearby page's adapter stays null until its first reply arrives, so waiting for it
		// means the first load is done.
		await(() -> list(main, 0) != null);
		return main;
	}

	private static ListAdapter list(MainActivity main, int page) {
		return ((ListFragment) main.list_use.get(page)).getListAdapter();
	}

	private static String title(ListAdapter adapter, int row) {
		return ((Map<?, ?>) adapter.getItem(row)).get("title").toString();
	}

	private static String barTitle(MainActivity main) {
		return ((TextView) main.getActionBar().getCustomView().findViewById(R.id.bar_text)).getText().toString();
	}

	@Test
	public void launchShowsBarAndNearbyTab() throws Exception {
		MainActivity main = launch();
		assertEquals("搜索附近陷阱", barTitle(main));
		assertNotNull(((ImageView) main.getActionBar().getCustomView().findViewById(R.id.bar_image)).getDrawable());
		assertEquals(4, main.pager.getAdapter().getCount());
		assertEquals(0, main.pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.image_near).isSelected());
		// 0xFF2D89EF is the text colour the selected tab is expected to take.
		assertEquals(0xFF2D89EF, ((TextView) main.findViewById(R.id.text_near)).getCurrentTextColor());
	}

	@Test
	public void tabTapsAndSwipeMoveThePager() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.linear_baoguang).performClick();
		assertEquals(2, main.pager.getCurrentItem());
		assertEquals("我要曝光", barTitle(main));
		assertTrue(main.findViewById(R.id.image_expose).isSelected());
		assertFalse(main.findViewById(R.id.image_near).isSelected());

		// Tapping the search icon both selects page 1 and shows the search field with its hint.
		main.findViewById(R.id.image_search).performClick();
		assertEquals(1, main.pager.getCurrentItem());
		assertEquals(View.VISIBLE, main.search_edit.getVisibility());
		assertEquals("输入关键字进行搜索", main.search_edit.getHint().toString());

		main.pager.setCurrentItem(3);
		assertEquals("个人信息", barTitle(main));
		assertTrue(main.findViewById(R.id.image_mine).isSelected());
		assertEquals(0xFF2D89EF, ((TextView) main.findViewById(R.id.text_mine)).getCurrentTextColor());
		assertEquals(View.VISIBLE, main.tv_logo.getVisibility());
	}

	@Test
	public void nearbyListsCheatsNewestFirstAndOpensDetail() throws Exception {
		MainActivity main = launch();
		ListFragment nearby = (ListFragment) main.list_use.get(0);
		assertEquals(3, list(main, 0).getCount());
		// The three seeded cheats come newest first; row 1 holds the cheat with id 2, so its click
		// must send ID 2.
		assertEquals("刷单兼职", title(list(main, 0), 0));
		nearby.getListView().performItemClick(null, 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("ID"));
	}

	@Test
	public void keywordFromSearchActivityFiltersTheSearchList() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.linear_search).performClick();
		main.search_edit.performClick();
		Intent asked = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), asked.getComponent().getClassName());

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked).setup().get();
		search.findViewById(R.id.search_tv).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());
		((EditText) search.findViewById(R.id.search_et)).setText("黑车");
		search.findViewById(R.id.search_tv).performClick();
		assertTrue(search.isFinishing());

		// Pause, deliver the result, then resume, as happens when an activity started for a result
		// returns; the resume makes SearchFragment call getFilter again with the new kWord.
		controller.pause();
		shadowOf(main).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		controller.resume();
		assertEquals("黑车", main.search_edit.getText().toString());
		assertEquals("黑车", main.kWord);
		await(() -> list(main, 1) != null);
		assertEquals(1, list(main, 1).getCount());
		assertEquals("景区黑车", title(list(main, 1), 0));
	}

	@Test
	public void exposedCheatShowsInNearbyList() throws Exception {
		// The login is preset instead of going through LoginActivity; ExposeFragment still logs in
		// again with these values before posting.
		logIn("13800000002", "wang123456");
		MainActivity main = launch();
		main.findViewById(R.id.linear_baoguang).performClick();
		EditText title = (EditText) main.findViewById(R.id.expose_title);
		title.setText("假药推销");
		((EditText) main.findViewById(R.id.expose_addr)).setText("广州");
		main.findViewById(R.id.expose_btn).performClick();
		awaitToast("曝光成功");
		assertEquals("", title.getText().toString());

		// Pausing and resuming reruns NearbyFragment.onResume, which fetches again; the new report
		// becomes the fourth row and is listed first.
		controller.pause().resume();
		await(() -> list(main, 0).getCount() == 4);
		assertEquals("假药推销", title(list(main, 0), 0));
	}

	@Test
	public void exposeRefusesWithoutLoginOrTitle() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.expose_btn).performClick();
		assertEquals("请登陆", ShadowToast.getTextOfLatestToast());
		logIn("li@example.com", "li123456");
		main.findViewById(R.id.expose_btn).performClick();
		// Once logged in, the empty title is caught before any request, so the toast appears at
		// once.
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mineRowsOpenTheirScreens() throws Exception {
		MainActivity main = launch();
		Class<?>[] screens = { ShowUser.class, MyAriticleActivity.class, Modifyinfo.class };
		int[] rows = { R.id.mine_relative1, R.id.mine_relative2, R.id.mine_relative3 };
		for (int i = 0; i < rows.length; i++) {
			// getNextStartedActivity consumes the intent, so each loop round reads only the
			// activity its own row started.
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
