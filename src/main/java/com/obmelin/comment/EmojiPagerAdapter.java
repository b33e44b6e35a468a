/*
 * Pages the emoji picker with one EmojiLayout per page. Each layout is given the shared click
 * listener and its page index, and every page uses the same dot icon in the indicator.
 */
package com.obmelin.comment;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.Map;

public final class EmojiPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    private final int pageCount;
    private AdapterView.OnItemClickListener itemClickListener;

    public EmojiPagerAdapter(AdapterView.OnItemClickListener emojiListener) {
        itemClickListener = emojiListener;

        Map<String, Integer> emojis = EmojiManager.getInstance(DiguaApp.getAppContext()).getEmojiMap();
        int size = emojis.size();
        // Rounds up to whole pages of 20. For example, 45 emojis give 2 full pages plus 1 page for
        // the remaining 5, so 3 pages.
        int modulo = size % 20;
        final int divideor = size / 20;
        pageCount = divideor + (modulo > 0 ? 1 : 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmojiLayout emojiView = new EmojiLayout(container.getContext());
        emojiView.setOnEmojiClickListener(itemClickListener);
        emojiView.showPage(position);
        // The view itself is returned as the page object, which is why isViewFromObject compares
        // by identity and destroyItem removes the object as a view.
        container.addView(emojiView);
        return emojiView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.comment_emojis_selector_dot;
    }
}
