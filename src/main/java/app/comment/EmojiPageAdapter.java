/*
 * Grid adapter for one page of the emoji keyboard: up to 20 emoji keys in the map's order followed
 * by a delete key. Slots past the last emoji hold null and are hidden in getView.
 */
package app.comment;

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
import java.util.Objects;

public class EmojiPageAdapter extends BaseAdapter{
	public List<String> pageEmojis;
	public Context context;

	public final Map<String, Integer> emojiMap;

	public EmojiPageAdapter(Context context, int page) {
		this.context = context;
		Objects.requireNonNull(EmojiManager.getInstance(DiguaApp.instance));
		this.emojiMap = EmojiManager.emojiMap;

		int end;
		// Example: with 45 emojis, page 2 gives start 40 and end clamped to 45, so 5 keys, 15 null
		// fillers and the delete key make 21 cells.
		int start = page * 20;
		end = start + 20;
		end = (end >= emojiMap.size()) ? emojiMap.size() : end;
		List<String> emojis = new ArrayList<>();
		emojis.addAll(emojiMap.keySet());
		// subList is a view, so the padding and delete key added below also go into the local
		// backing list, which nothing else holds.
		pageEmojis = emojis.subList(start, end);
		// 如果没到20个，补空
		int size = pageEmojis.size();

        for (int i = size; i < 20; i++, size = pageEmojis.size()){
            pageEmojis.add(null);
        }
        pageEmojis.add("KEY_EMOJI_DELETE");
	}

	@Override
	public int getCount() {
		return pageEmojis.size();
	}

	@Override
	public Object getItem(int i) {
		return pageEmojis.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ImageView tab;
		if(view == null){
			tab = new ImageView(context);
		}else{
			tab = (ImageView) view;
		}
		String key = pageEmojis.get(i);
		if (!TextUtils.isEmpty(key)) {
			Integer resId = emojiMap.get(key);
			if (key.equalsIgnoreCase("KEY_EMOJI_DELETE")) {
				resId = R.drawable.expression3;
			}
			tab.setImageResource(resId);
		} else {
			tab.setImageResource(R.drawable.expession_null);
			tab.setVisibility(View.GONE);
		}
		return tab;
	}
}
