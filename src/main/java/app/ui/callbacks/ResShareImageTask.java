/*
 * Callable that builds a share poster from the detail's cover bitmap, name and outline, writes it
 * compressed to a temporary file, and returns that file's path as the result.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.ui.ShareHelper;
import com.obmelin.ui.ResDetailActivity;
import com.dorrevik.sharesdk.utils.BitmapHelper;

import java.util.concurrent.Callable;

public final class ResShareImageTask implements Callable {
  @Override public final Object call() {
    ResDetailActivity instance = this.detailActivity;
    String outline = instance.resource.getOutline();

    // isEmpty covers both null and "", and either case swaps in a random slogan.
    if (TextUtils.isEmpty(outline)) {
      outline = ShareHelper.pickRandomSlogan(instance);
    }

    Bitmap bitmap = ShareHelper.createPosterImage(instance, instance.coverBitmap, instance.resource.getName(),
                    outline);

    String filePath = BitmapHelper.createTempImgPath(instance);
    // Passes 200 * 1024 = 204800 bytes as the size argument for the compressed file.
    BitmapHelper.compressImgByQuality(bitmap, filePath, 200 * 1024);

    return filePath;
  }

  public ResShareImageTask(ResDetailActivity detailActivity) {
    this.detailActivity = detailActivity;
  }

  public final ResDetailActivity detailActivity;
}
