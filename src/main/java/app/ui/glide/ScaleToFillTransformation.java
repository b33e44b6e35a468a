/*
 * Glide transformation that scales a bitmap to cover a fixed width and height, centered
 * horizontally and aligned to the top, and crops whatever overflows.
 */
package app.ui.glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class ScaleToFillTransformation extends BitmapTransformation {

	public int width;
	public int height;

	public ScaleToFillTransformation(Context context, int width, int height) {
		super(context);

		this.width = width;
		this.height = height;
	}

	@Override
	public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		int destWidth = width;
		int destHeight = height;

		Bitmap.Config config = toTransform.getConfig();
		// A null config falls back to ARGB_8888 so the pooled or new bitmap has a usable format.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}

		Bitmap result = pool.get(destWidth, destHeight, config);
		if (result == null) {
			result = Bitmap.createBitmap(destWidth, destHeight, config);
		}

		result.setHasAlpha(true);

		float scale;
		float dx = 0, dy = 0;
		// The larger ratio makes the image cover the whole target. A 400 by 100 source into 100 by
		// 50 gets scale 0.5, size 200 by 50 and dx -50, so 50 pixels are cut from each side. A 200
		// by 200 source becomes 100 by 100 and loses its bottom 50 pixels.
		scale = Math.max((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
		float scaledWidth = scale * toTransform.getWidth();
		float scaledHeight = scale *  toTransform.getHeight();
		// centered horizontally, aligned to the top
		dx = (width - scaledWidth) / 2;

		RectF targetRect = new RectF(dx, dy, dx + scaledWidth, dy + scaledHeight);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(toTransform, null, targetRect, null);


		return result;
	}

	@Override
	public String getId() {
		return DiguaApp.instance.getString(R.string.transformation_scaletofill_id);
	}

}
