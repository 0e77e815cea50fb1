/*
 * Launches MainActivity against the test server and waits for the nearby list to show rows. It
 * prints the action bar title and each row map, then draws the window's decor view into a bitmap
 * saved as target/screen.png. Native graphics mode makes the drawing produce real pixels.
 */
package com.cyderio.icheated;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/* The start (README): launches the app against the backend stand-in, prints the bar and the Nearby rows, saves the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {
	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView nearby = ((ListFragment) main.list_use.get(0)).getListView();
		// The child count waits until the list view has laid out rows, not just received an
		// adapter, so the saved screen shows the list.
		await(() -> nearby.getAdapter() != null && nearby.getChildCount() > 0);
		System.out.println("bar: " + ((TextView) main.getActionBar().getCustomView().findViewById(R.id.bar_text)).getText());
		for (int i = 0; i < nearby.getAdapter().getCount(); i++) {
			System.out.println("row: " + nearby.getAdapter().getItem(i));
		}
		View decor = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}
}
