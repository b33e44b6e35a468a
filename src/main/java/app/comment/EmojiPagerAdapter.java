/*
 * ViewPager adapter that creates one EmojiLayout per page of 20 emojis, each given the shared
 * click listener and its page index. The emoji map is loaded through getInstance before its size
 * is read.
 */
package app.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.comment.EmojiLayout;

import java.util.Objects;

public class EmojiPagerAdapter extends PagerAdapter implements IconPagerAdapter {

	public final int pageCount;

	public AdapterView.OnItemClickListener listener;

	public EmojiPagerAdapter(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
		Objects.requireNonNull(EmojiManager.getInstance(DiguaApp.instance));
		int size = EmojiManager.emojiMap.size();
		// Rounds up: 45 emojis give 2 full pages plus 1 for the remainder, so 3.
		pageCount = size / 20 + ((size % 20 > 0) ? 1 : 0);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the layout itself, so identity is the match test.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		EmojiLayout layout = new EmojiLayout(container.getContext());
		layout.setOnEmojiClickListener(listener);
		layout.showPage(position);
		container.addView(layout);
		return layout;
	}

	@Override
	public int getIconResId(int position) {
		return R.drawable.expression;
	}
}
