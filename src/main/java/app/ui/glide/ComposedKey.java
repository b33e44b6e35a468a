package app.ui.glide;

import c.c.a.q.j.c_2;

/**
 * Cache key whose string is the original key followed by the version, so raising the version
 * changes the key.
 */
public class ComposedKey extends c_2 {
    public String prefix;
    public int version;

    public ComposedKey(String original, int version) {
        super(original);
        prefix = original;
        this.version = version;
    }

    @Override
    public String a() {
        return prefix + version;
    }
}
