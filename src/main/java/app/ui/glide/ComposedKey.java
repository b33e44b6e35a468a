/*
 * Glide URL whose cache key is the URL followed by the version, so "icon.png" with version 3 gets
 * the key "icon.png3" and a new version bypasses old cache entries.
 */
package app.ui.glide;

import com.bumptech.glide.load.model.GlideUrl;

public class ComposedKey extends GlideUrl {
    public String prefix;
    public int version;

    public ComposedKey(String original, int version) {
        super(original);
        prefix = original;
        this.version = version;
    }

    @Override
    public String getCacheKey() {
        return prefix + version;
    }
}
