/*
 * Loads emoji codes from the raw "emoji" resource into a static, insertion-ordered map from code
 * to drawable id. It uses that map to turn bracketed codes in text into inline images, or to count
 * them. The map is filled when the first instance is built through getInstance. getEmojiMap and
 * countEmojis read the static map directly, so they see an empty map until getInstance has run.
 */
package com.obmelin.comment;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.obmelin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmojiManager {
    /**
     * Matches the shortest bracketed run without whitespace. The whole match, brackets included,
     * is the map key.
     */
    private static final Pattern emojiPattern = Pattern.compile("\\[(\\S+?)\\]");
    private static final LinkedHashMap<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();
    private static EmojiManager instance;

    private Context context;

    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context);
        }
        return instance;
    }

    private EmojiManager(Context context) {
        this.context = context;
        loadEmojis();
    }

    private void loadEmojis() {
        try {
            Resources r = context.getResources();
            String pn = context.getPackageName();
            InputStream is = r.openRawResource(R.raw.emoji);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String emoji = null;
            // Each line is split at commas into a code and a drawable name, and reading stops at
            // end of stream or the first empty line. A name with no matching drawable gets id 0,
            // which both lookups skip.
            while (!TextUtils.isEmpty(emoji = br.readLine())) {
                String[] es = emoji.split(",");
                int id = r.getIdentifier(es[1], "drawable", pn);
                emojiMap.put(es[0], id);
            }
            br.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public static Map<String, Integer> getEmojiMap() {
        return emojiMap;
    }

    public SpannableString parseEmojis(CharSequence source) {
        SpannableString sps = null;
        if (TextUtils.isEmpty(source)) {
            return null;
        } else {
            sps = new SpannableString(source);
        }

        // Each known code becomes a baseline-aligned image span over its exact characters. For
        // example, in "hi [x]" a mapped "[x]" is covered from 3 to 6. Unknown codes stay as text.
        Matcher m = emojiPattern.matcher(sps);
        while (m.find()) {
            String tmp = m.group(0);
            int start = m.start();
            int end = m.end();
            Integer emojiId = emojiMap.get(tmp);
            if (emojiId != null && emojiId > 0) {
                sps.setSpan(new ImageSpan(context, emojiId, ImageSpan.ALIGN_BASELINE),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return sps;
    }

    public static int countEmojis(CharSequence source) {
        int count = 0;

        if (!TextUtils.isEmpty(source)) {
            Matcher m = emojiPattern.matcher(source);
            while (m.find()) {
                String tmp = m.group(0);
                Integer emojiId = emojiMap.get(tmp);
                if (emojiId != null && emojiId > 0) {
                    count++;
                }
            }
        }

        return count;
    }

}
