package com.obmelin.ui.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Avatar crop (AvatarPickerActivity): the clip is the square window width - 100 at the view's centre. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageViewTest {

    private ClipImageView laidOut(int width, int height) {
        return laidOut(new ClipImageView(RuntimeEnvironment.getApplication()), width, height);
    }

    private ClipImageView laidOut(ClipImageView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void clipIsTheCentredSquareOfTheFittedImage() {
        ClipImageView view = laidOut(720, 1280);
        Bitmap photo = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        view.setImageBitmap(photo);

        Bitmap clip = view.getClipBitmap();

        assertEquals(620, clip.getWidth());
        assertEquals(620, clip.getHeight());
        assertEquals(1.0f, view.getScale(), 0.0001f);
        assertEquals(0xFF3366CC, clip.getPixel(310, 310));
    }

    @Test
    public void photoSetBeforeTheViewIsLaidOutIsClippedOnceItIs() {
        ClipImageView view = new ClipImageView(RuntimeEnvironment.getApplication());
        Bitmap photo = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        view.setImageBitmap(photo);
        laidOut(view, 720, 1280);

        Bitmap clip = view.getClipBitmap();

        assertEquals(620, clip.getWidth());
        assertEquals(620, clip.getHeight());
        assertEquals(0xFF3366CC, clip.getPixel(310, 310));
    }
}
