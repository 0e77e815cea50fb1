/*
 * Crops a bitmap to a size-by-size circle. It draws an opaque disc and then draws the scaled image
 * with SRC_IN, so only pixels inside the disc keep the image.
 */
package com.xfan.imageHelp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class ImageHelper {
	/*把图片裁成直径为 size 像素的圆形*/
	public static Bitmap toRoundBitmap(Bitmap bitmap, int size) {
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect scales the whole bitmap into the square, so a non-square input is
		// stretched.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), paint);
		return output;
	}
}
