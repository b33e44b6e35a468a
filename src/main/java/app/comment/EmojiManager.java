/*
 * Loads a table of emoji codes and their drawable ids from a raw resource into a static map, then
 * uses it to find bracketed codes in text. The map is filled by the constructor, so callers reach
 * it through getInstance first; the page adapters do this before reading emojiMap. Matched codes
 * can be counted, drawn inline as 16dp images in a SpannableString, or replaced by HTML img tags
 * that point at the drawable files.
 */
package app.comment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import app.ui.detail.CenteredImageSpan;

import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {

	public Context context;

	public static EmojiManager instance;

	public EmojiManager(Context context) {
		// Keeping the application context lets the singleton outlive any activity that first asked
		// for it.
		this.context = context.getApplicationContext();
		try{
			Resources resources = this.context.getResources();
			String packageName = this.context.getPackageName();
			InputStream inputStream = resources.openRawResource(R.raw.emoji_values);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			// Each line is code,drawableName; reading stops at the end of the stream or at the
			// first empty line. An unknown drawable name makes getIdentifier return 0, which the
			// lookups below treat as no emoji.
			while(!TextUtils.isEmpty(line = bufferedReader.readLine())){
				String[] info = line.split(",");
				int resId = resources.getIdentifier(info[1], "drawable", packageName);
				emojiMap.put(info[0], resId);
			}
			bufferedReader.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	public static synchronized EmojiManager getInstance(Context context) {
		if (instance == null) {
			instance = new EmojiManager(context);
		}
		return instance;
	}

	/**
	 * Matches an opening bracket, the shortest run of non-space characters and a closing bracket;
	 * the whole match, brackets included, is the map key.
	 */
	public final static Pattern emojiPattern = Pattern.compile("\\[(\\S+?)\\]");
	/**
	 * Insertion order follows the file, which sets the order and paging of the emoji grid.
	 */
	public final static LinkedHashMap<String, Integer> emojiMap = new LinkedHashMap<String, Integer>();

	public int countEmojis(CharSequence text) {
		int count = 0;

		if (TextUtils.isEmpty(text)) {
			return count;
		}

		Matcher matcher = emojiPattern.matcher(text);
		while (matcher.find()) {
			String group = matcher.group(0);
			Integer resId = emojiMap.get(group);
			if (resId != null && resId > 0) {
				count++;
			}
		}

		return count;
	}

	public SpannableString buildSpannable(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}

		SpannableString spannable = new SpannableString(text);
		Matcher matcher = emojiPattern.matcher(spannable);
		while (matcher.find()) {
			String group = matcher.group(0);
			int spanStart = matcher.start();
			int spanEnd = matcher.end();

			Integer resId = emojiMap.get(group);
			if (resId != null && resId > 0) {
				Drawable drawable = context.getResources().getDrawable(resId);

				int size = DiguaApp.dpToPxWithContext(context, 16.0F);
				drawable.setBounds(0, 0, size, size);

				spannable.setSpan(new CenteredImageSpan(drawable), spanStart,
						spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spannable;
	}

	public static final class EmojiSpan {
		public final String emojiName;

		public EmojiSpan(final String emojiName) {
			this.emojiName = emojiName;
		}
	}

	public CharSequence toHtml(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}

		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = emojiPattern.matcher(builder);
		Resources resources = context.getResources();
		while (matcher.find()) {
			String group = matcher.group(0);
			int spanStart = matcher.start();
			int spanEnd = matcher.end();

			Integer resId = emojiMap.get(group);
			if (resId != null && resId > 0) {
				String resourceName = resources.getResourceEntryName(resId);
				builder.setSpan(new EmojiSpan(resourceName), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}

		// Spans are placed in a first pass and replaced in this second one because replacing
		// inside the matcher loop would shift the text being scanned; each span's range moves with
		// earlier replacements, so getSpanStart and getSpanEnd stay correct.
		EmojiSpan[] arr = builder.getSpans(0, builder.length(), EmojiSpan.class);

		if (arr != null && arr.length > 0) {
			for (EmojiSpan span : arr) {
				int start = builder.getSpanStart(span);
				int end = builder.getSpanEnd(span);

				String spanText = String.format("<span class=\"emoji\"><img class=\"emojiImg\" src=\"file:///android_res/drawable/%s.png\" /></span>", span.emojiName);

				builder.removeSpan(span);
				builder.replace(start, end, spanText);
			}
		}

		return builder;
	}
}
