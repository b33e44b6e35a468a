/*
 * Supplies one grid page of the emoji picker: 20 emoji keys from EmojiManager's map, taken in map
 * order. A short page is padded with null cells up to 20, and a delete key is added last, making
 * 21 cells. getView shows each key's drawable, shows the delete icon for the delete key and hides
 * the padding cells.
 */
package com.obmelin.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EmojiGridAdapter extends BaseAdapter {
    private Context context;
    private final Map<String, Integer> emojiMap;
    private List<String> pageKeys;

    public EmojiGridAdapter(Context context, int page) {
        this.context = context;
        emojiMap = EmojiManager.getInstance(DiguaApp.getAppContext()).getEmojiMap();

        loadPage(page);
    }

    private void loadPage(int page) {
        // Page p covers keys p*20 up to p*20+20, cut off at the map size. For example, with 45
        // emojis, page 2 holds keys 40 to 44 and gets 5 null cells.
        int offset = page * 20;
        int end = offset + 20;
        end = end >= emojiMap.size() ? emojiMap.size() : end;
        List<String> keys = new ArrayList<String>();
        keys.addAll(emojiMap.keySet());
        pageKeys = keys.subList(offset, end);

        // padding
        int cnt = pageKeys.size();
        while (cnt < 20) {
            pageKeys.add(null);
            cnt = pageKeys.size();
        }

        // delete
        pageKeys.add("KEY_EMOJI_DELETE");
    }

    @Override
    public int getCount() {
        return pageKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return getKeyAt(position);
    }

    private String getKeyAt(int position) {
        return pageKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView emoji;
        if (convertView == null) {
            emoji = new ImageView(context);
        } else {
            emoji = (ImageView) convertView;
        }

        String resId = getKeyAt(position);
        if (!TextUtils.isEmpty(resId)) {
            // For the delete key the map lookup is null, but it is never unboxed because the
            // ternary picks the delete icon instead.
            Integer id = emojiMap.get(resId);
            emoji.setImageResource(resId.equalsIgnoreCase("KEY_EMOJI_DELETE")
                    ? R.drawable.comment_ic_emoji_delete_n : id);
        } else {
            emoji.setImageResource(R.drawable.face001);
            emoji.setVisibility(View.GONE);
        }

        return emoji;
    }
}
