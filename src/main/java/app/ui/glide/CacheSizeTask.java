/*
 * Measures the size of Glide's disk cache folder and posts a readable figure to a TextView. The
 * size is computed on whatever thread runs the task. The text is applied through post so the view
 * is updated on its UI thread.
 */
package app.ui.glide;

import android.widget.TextView;

import app.ui.FileUtil;

import java.io.File;
import java.math.BigDecimal;

public final class CacheSizeTask implements Runnable {
    public final TextView textView;
    @Override
    public final void run() {
        TextView textView = this.textView;
        // The folder name matches Glide's default internal disk cache directory.
        String cachePath = new File(textView.getContext().getCacheDir(), "image_manager_disk_cache").getAbsolutePath();
        double size = FileUtil.getDirectorySize(new File(cachePath));
        double kiloByte = size / 1024;

        final String s;
        // Any size under 1024 bytes, including an empty folder, gives "0M".
        if (size == 0.0d || kiloByte < 1) {
            // anything below 1 KB is shown as 0M
            s = "0M";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // Bytes convert to KB
                BigDecimal b = new BigDecimal(Double.toString(kiloByte));
                // Rounded half up, so 1536 bytes gives "1.50KB".
                s = b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    // Bytes convert to MB
                    BigDecimal b = new BigDecimal(Double.toString(megaByte));
                    // The constant 4 is BigDecimal.ROUND_HALF_UP, so 3,145,728 bytes gives
                    // "3.00MB".
                    s = b.setScale(2, 4).toPlainString() + "MB";
                } else {
                    double teraByte = gigaByte / 1024;
                    if (teraByte < 1) {
                        //Bytes convert to GB
                        BigDecimal b = new BigDecimal(Double.toString(gigaByte));
                        s = b.setScale(2, 4).toPlainString() + "GB";
                    } else {
                        // Bytes convert to TB
                        BigDecimal b = new BigDecimal(teraByte);
                        s = b.setScale(2, 4).toPlainString() + "TB";
                    }
                }
            }
        }

        textView.post(() -> textView.setText(s));
    }

    public CacheSizeTask(TextView textView) {
        this.textView = textView;
    }
}
