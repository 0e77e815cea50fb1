/*
 * Covers ShowDetailActivity and the own-posts list. open starts the detail screen with a cheat id
 * in the ID extra, as a list click does. post talks to the server directly over HttpURLConnection,
 * which also goes through the proxy setting, so a test can add data that the app then reads. Tests
 * wait on a visible field or toast before asserting, since the screens load asynchronously.
 */
package com.cyderio.icheated;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ListFragment;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTest {
	private static ShowDetailActivity open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowDetailActivity.class).putExtra("ID", id);
		return Robolectric.buildActivity(ShowDetailActivity.class, intent).setup().get();
	}

	/* Posts a form to the backend stand-in as another client would, and returns the cookie that it sets. */
	private static String post(String path, String form, String cookie) throws Exception {
		// The host matches the app's URLs, so the proxy properties set in AppTest route this
		// connection to the test server too.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://www.appserver.example" + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Cookie", cookie);
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		// Reading the response code makes the request complete before the Set-Cookie header is
		// read.
		connection.getResponseCode();
		return connection.getHeaderField("Set-Cookie");
	}

	private static String text(ShowDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsCheatAndCentresMap() throws Exception {
		ShowDetailActivity detail = open("1");
		await(() -> text(detail, R.id.detail_title).length() > 0);
		assertEquals("假冒快递电话", text(detail, R.id.detail_title));
		assertEquals("自称快递员说包裹丢了要退款", text(detail, R.id.detail_comment));
		assertEquals("挂断后打官方客服核实", text(detail, R.id.detail_solution));
		assertEquals("不要点陌生链接", text(detail, R.id.detail_tip));
		assertEquals("北京海淀", text(detail, R.id.detail_location));
		BaiduMap map = ((MapView) detail.findViewById(R.id.detailbmapView)).getMap();
		// The map must be centred and zoomed on the stored coordinates, with exactly one marker at
		// the same point.
		assertEquals(39.99, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(116.31, map.getMapStatus().target.longitude, 1e-9);
		assertEquals(16f, map.getMapStatus().zoom, 0f);
		assertEquals(1, map.getOverlays().size());
		assertEquals(39.99, ((MarkerOptions) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
	}

	@Test
	public void placeholderCoordinateLeavesMapEmpty() throws Exception {
		String cookie = post("/personal/userLoginJsonAPP.action", "userName=li@example.com&userPassword=li123456", null);
		// Posts a report whose longitude is not a number, using the returned login cookie; after
		// the three seeded cheats it gets id 4, and its detail must show the text but add no
		// marker.
		post("/cheat/addCheatJsonAPP.action", "title=t&addr=a&latitude=31.2&longitude=" + URLEncoder.encode("待定", "UTF-8"), cookie);
		ShowDetailActivity detail = open("4");
		await(() -> text(detail, R.id.detail_location).length() > 0);
		assertEquals("a", text(detail, R.id.detail_location));
		assertEquals(0, ((MapView) detail.findViewById(R.id.detailbmapView)).getMap().getOverlays().size());
	}

	@Test
	public void unknownCheatSaysNoDetail() throws Exception {
		// 99 is beyond the seeded ids, so the server has no cheat to return.
		open("99");
		awaitToast("没有获得详情");
		assertEquals("没有获得详情", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void meTooCountsOnce() throws Exception {
		ShowDetailActivity detail = open("2");
		Button button = (Button) detail.findViewById(R.id.detail_btn);
		button.performClick();
		// Without a login the click is refused at once, with no request, so no wait is needed.
		assertEquals("请登陆", ShadowToast.getTextOfLatestToast());

		logIn("li@example.com", "li123456");
		button.performClick();
		awaitToast("您的遭遇我们知道了");
		// The colour change shows the report was sent; the second click must be refused instead of
		// counted again.
		assertEquals(Color.CYAN, button.getCurrentTextColor());
		button.performClick();
		awaitToast("您已经告诉我们了");
		assertEquals("您已经告诉我们了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myPostsListOnlyOwnCheats() throws Exception {
		logIn("wang@example.com", "wang123456");
		MyAriticleActivity mine = Robolectric.buildActivity(MyAriticleActivity.class).setup().get();
		ListFragment article = (ListFragment) mine.getSupportFragmentManager().findFragmentById(R.id.article_container);
		await(() -> article.getListAdapter() != null);
		// This account owns one cheat, and clicking that row must pass the cheat's id, 2, to the
		// detail screen.
		assertEquals(1, article.getListAdapter().getCount());
		assertEquals("景区黑车", ((Map<?, ?>) article.getListAdapter().getItem(0)).get("title"));
		article.getListView().performItemClick(null, 0, 0);
		assertEquals("2", shadowOf(mine).getNextStartedActivity().getStringExtra("ID"));
	}

	@Test
	public void myPostsAskForLogin() {
		Robolectric.buildActivity(MyAriticleActivity.class).setup();
		assertEquals("请登陆", ShadowToast.getTextOfLatestToast());
	}
}
