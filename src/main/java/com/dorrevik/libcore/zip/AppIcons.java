/*
 * Loads launcher icons as Bitmaps, either for an installed package or straight from an APK file on
 * disk. Each method returns null instead of throwing when the package or archive cannot be read or
 * the icon is not a BitmapDrawable.
 */
package com.dorrevik.libcore.zip;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

public final class AppIcons {

	public static final Bitmap getAppIcon(Context context, String packageName) {
		Bitmap bitmap = null;
		try {
			// The cast fails for adaptive or vector icons, and an unknown package throws; both are
			// caught and the method returns null.
			BitmapDrawable drawable = (BitmapDrawable) context.getPackageManager().getApplicationIcon(packageName);
			bitmap = drawable.getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static final Bitmap getApkIcon(Context context, String apk) {
        PackageManager packageManager = context.getPackageManager();
        // Parses the archive without installing it; null means the file could not be parsed as a
        // package.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES);
        if (packageInfo == null)
            return null;

        Drawable drawable = null;
        if (DeviceCapability.supportsArchiveIconLoading()) {
        	ApplicationInfo applicationInfo = packageInfo.applicationInfo;
	        // Pointing both source paths at the APK makes loadIcon read resources from the archive
	        // rather than from an installed copy.
	        applicationInfo.sourceDir = apk;
	        applicationInfo.publicSourceDir = apk;
	        drawable = applicationInfo.loadIcon(packageManager);
        } else {
	        // Load the icon through a hidden AssetManager pointed at the archive
	        try {
	            int resId = packageInfo.applicationInfo.icon;
	            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
	            // Created through reflection because the path-adding method is not public API.
	            Object assetManager = assetManagerClass.getConstructor().newInstance();

	            Method addAssetPath = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
	            addAssetPath.invoke(assetManager, apk);

	            Resources resources = context.getResources();
	            // Uses this app's display metrics and configuration so the density-specific icon
	            // is picked for the current screen.
	            Resources res = new Resources((AssetManager)assetManager, resources.getDisplayMetrics(), resources.getConfiguration());
	            // An icon id of 0 means the manifest declares no icon, so no lookup is attempted.
	            if (resId != 0)
	                drawable = res.getDrawable(resId);
	        } catch (Throwable e) {
	            e.printStackTrace();
	        }
        }

        // Any non-bitmap drawable, or a failed load, gives null.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable)drawable).getBitmap() : null;
    }
	
}
