package com.obmelin.richeditor.richeditor;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Post editor: a vertical run of text boxes and pictures. Text keeps its spans; the content is
 * read and written as HTML, pictures as {@code <img src="url"/>} with their uploaded URL.
 */
public class RichTextEditor extends ScrollView {

    private static final Pattern IMG = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]*)\"[^>]*>", Pattern.CASE_INSENSITIVE);

    /** Holds the text boxes and pictures in order; container is the same layout. */
    public LinearLayout contentLayout;
    public LinearLayout container;
    /** The text box that last had focus; pictures go in at its cursor. */
    public EditText focusedEdit;

    private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusedEdit = (EditText) v;
            }
        }
    };

    /** Delete at the start of a box removes the picture above it and joins the boxes around it. */
    private final OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            EditText edit = (EditText) v;
            if (edit.getSelectionStart() != 0 || edit.getSelectionEnd() != 0) {
                return false;
            }
            int index = contentLayout.indexOfChild(edit);
            if (index <= 0 || !(contentLayout.getChildAt(index - 1) instanceof ImageView)) {
                return false;
            }
            contentLayout.removeViewAt(index - 1);
            View before = contentLayout.getChildAt(index - 2);
            if (before instanceof EditText) {
                EditText prev = (EditText) before;
                int cursor = prev.length();
                prev.append(edit.getText());
                contentLayout.removeView(edit);
                prev.requestFocus();
                prev.setSelection(cursor);
                focusedEdit = prev;
            }
            return true;
        }
    };

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        container = contentLayout;
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        focusedEdit = insertEditText(0, "");
    }

    /** Adds a text box at index and returns it. */
    public EditText insertEditText(int index, CharSequence text) {
        EditText edit = new EditText(getContext());
        edit.setBackground(null);
        edit.setText(text);
        edit.setOnFocusChangeListener(focusListener);
        edit.setOnKeyListener(keyListener);
        contentLayout.addView(edit, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    /** Adds a picture at index, shown from uri (or url when uri is null), saved as url. */
    public void insertImage(int index, Uri uri, String url) {
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_START);
        image.setTag(url);
        contentLayout.addView(image, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (uri != null) {
            Glide.with(getContext()).load(uri).into(image);
        } else {
            Glide.with(getContext()).load(url).into(image);
        }
    }

    public EditText getCurrentFocusEdit() {
        return focusedEdit;
    }

    /** True when no box holds text (other than blanks) and there is no picture. */
    public boolean isEmpty() {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof ImageView
                    || (child instanceof EditText && TextUtils.getTrimmedLength(((EditText) child).getText()) > 0)) {
                return false;
            }
        }
        return true;
    }

    /** The content as HTML: each text box with its spans, each picture as an img tag. */
    public String getHtmlContent() {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof EditText) {
                Spanned text = ((EditText) child).getText();
                if (text.length() > 0) {
                    html.append(Html.toHtml(text));
                }
            } else if (child instanceof ImageView && child.getTag() != null) {
                html.append("<img src=\"").append(TextUtils.htmlEncode(child.getTag().toString())).append("\"/>");
            }
        }
        return html.toString();
    }

    /** Replaces the content with the given HTML, as written by getHtmlContent. */
    public void setHtmlContent(String html) {
        contentLayout.removeAllViews();
        if (!TextUtils.isEmpty(html)) {
            Matcher m = IMG.matcher(html);
            int start = 0;
            while (m.find()) {
                insertEditText(contentLayout.getChildCount(), fromHtml(html.substring(start, m.start())));
                insertImage(contentLayout.getChildCount(), null, Html.fromHtml(m.group(1)).toString());
                start = m.end();
            }
            focusedEdit = insertEditText(contentLayout.getChildCount(), fromHtml(html.substring(start)));
        } else {
            focusedEdit = insertEditText(0, "");
        }
    }

    /** Html.fromHtml ends each paragraph with blank lines; they are cut off here. */
    private static CharSequence fromHtml(String part) {
        CharSequence text = Html.fromHtml(part);
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }
}
