package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots the app can write to: the primary shared storage first, then each removable
 * volume. The lists are filled on the first lookup and kept (PATHS, paths, pathList and
 * storageRoots are the same list).
 */
public class PathConfig {

    public static final List<String> PATHS = new ArrayList<String>();
    public static final List<String> paths = PATHS;
    public static final List<String> pathList = PATHS;
    public static final List<String> storageRoots = PATHS;

    public static synchronized List<String> getStorageRoots(Context context) {
        if (PATHS.isEmpty()) {
            PATHS.add(Environment.getExternalStorageDirectory().getAbsolutePath());
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    // <root>/Android/data/<package>/files
                    String p = dir.getAbsolutePath();
                    int i = p.indexOf("/Android/data/");
                    String root = i > 0 ? p.substring(0, i) : p;
                    if (!PATHS.contains(root)) {
                        PATHS.add(root);
                    }
                }
            }
        }
        return new ArrayList<String>(PATHS);
    }

    public static List<String> getStoragePaths(Context context) {
        return getStorageRoots(context);
    }

    public static List<String> getRootDirs(Context context) {
        return getStorageRoots(context);
    }

    /** The removable volumes: every root but the primary one. */
    public static List<String> getSdPaths(Context context) {
        List<String> roots = getStorageRoots(context);
        return new ArrayList<String>(roots.subList(1, roots.size()));
    }

    public static File getStorageRoot(Context context) {
        return new File(getStorageRoots(context).get(0));
    }

    public static File getRootDir(Context context) {
        return getStorageRoot(context);
    }
}
