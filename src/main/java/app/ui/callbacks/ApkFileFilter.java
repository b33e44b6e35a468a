/*
 * File filter that accepts regular files whose names end in .apk, .dpk or .zip.
 */
package app.ui.callbacks;

import java.io.File;
import java.io.FileFilter;

public final class ApkFileFilter implements FileFilter {
    public static final ApkFileFilter INSTANCE = new ApkFileFilter();

    @Override
    public final boolean accept(File pathname) {
        boolean accept = false;
        // Lower-casing first lets a name such as Game.APK match; directories are always rejected,
        // whatever their name.
        String name = pathname.getName().toLowerCase();
        if (!pathname.isDirectory()) {
            accept = name.endsWith(".apk")
                    || name.endsWith(".dpk")
                    || name.endsWith(".zip");
        }
        return accept;
    }
}
