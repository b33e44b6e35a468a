package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.QwertyKeyListener;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This is an extension to {@link EditText} which allows you to specify a title
 * that will be always prepended to the text.
 */
public class TitledEditText extends EditText {

    /**
     * The title.
     */
    private String title;

    /**
     * The title span.
     */
    private TitleSpan titleSpan;

    /**
     * The watchers.
     */
    private List<TextWatcher> watchers = new ArrayList<TextWatcher>();

    public TitledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTitle();
    }

    public TitledEditText(Context context) {
        super(context);
        initTitle();
    }

    /**
     * External watchers are kept in a list and called by changeListener, so they see every change
     * after the title has been put back.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        watchers.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        watchers.remove(watcher);
    }

    /**
     * Set the title. It should get presented in front of all textual data.
     * 
     * @param title
     *            The title to set.
     */
    public void setTitle(String title) {
        // A trailing space is added so the title stays apart from the typed text.
        if (!TextUtils.isEmpty(title) && !title.endsWith(" ")) {
            title += " ";
        }

        this.title = title;

        if (titleSpan != null) {
            // refresh to be able to display the newly set title
            TitledImage titledImage = (TitledImage) titleSpan.getDrawable();
            titledImage.setTitle(title);
        }
    }

    /**
     * Set TitleColor.
     * 
     * @param color
     */
    public void setTitleColor(int color) {
        if (titleSpan != null) {
            TitledImage titledImage = (TitledImage) titleSpan.getDrawable();
            titledImage.setColor(color);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (titleSpan != null) {
            TitledImage titledImage = (TitledImage) titleSpan.getDrawable();
            titledImage.setColors(colors);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);

        if (titleSpan != null) {
            TitledImage titledImage = (TitledImage) titleSpan.getDrawable();
            titledImage.setColor(color);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (titleSpan != null) {
            titleSpan.getDrawable().setState(getDrawableState());
        }
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);

        if (titleSpan != null) {
            TitledImage titledImage = (TitledImage) titleSpan.getDrawable();
            titledImage.setTextSize(size);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (titleSpan != null) {
            TitledImage titledImage = (TitledImage) titleSpan.getDrawable();
            titledImage.refresh();
        }
    }

    /**
     * Init title.
     */
    private void initTitle() {
        titleSpan = new TitleSpan(getContext());
        TitledImage titledImage = (TitledImage) titleSpan.getDrawable();
        titledImage.setColors(getTextColors());
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching getTextSize(), which returns pixels.
        titledImage.setTextSizeInUnit(0, getTextSize());
        // Registered with the superclass directly because the override of addTextChangedListener
        // only stores watchers in the list.
        super.addTextChangedListener(changeListener);
    }

    /**
     * Keeps the cursor and selection from moving into the title while keeping the selection
     * length; with title "To: " (length 4), a selection 1..3 becomes 4..6 and is then clamped to
     * the text length.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (!TextUtils.isEmpty(title)) {
            selEnd = selEnd - selStart;

            // At position 0 the cursor is only pushed past the title when the text really starts
            // with it.
            if (selStart != 0 || getText().toString().startsWith(title)) {
                selStart = Math.max(selStart, title.length());
            }

            selEnd += selStart;
            int noTextLength = super.getText().length();
            int end = Math.max(selStart, Math.min(selEnd, noTextLength));
            if (selStart >= 0 && selStart <= noTextLength) {
                setSelection(selStart, end);
            }

            super.onSelectionChanged(selStart, end);
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        text = prefixTitle(text == null ? "" : text);

        super.setText(text, type);
        // the title is set as a "read-only" text so we mark it as replaced not
        // to let
        // the listener listen for this set
        if (!TextUtils.isEmpty(title)) {
            // Marks the title range as replaced so key listeners treat it as already-entered text
            // and leave it alone.
            QwertyKeyListener.markAsReplaced(getText(), 0, title.length(), "");
        }

        // After setting text the cursor goes to the end, behind the title.
        setSelection(text.length(), text.length());
    }

    /**
     * Adds the title before any string.
     * 
     * @param text
     *            The text to append the title to.
     * @return The string start by the delimiter.
     */
    private CharSequence prefixTitle(CharSequence text) {
        if (TextUtils.isEmpty(title)) {
            return text;
        }

        // The title is not added a second time when the text already starts with it.
        boolean doContain = text.length() >= title.length()
                && title.equals(text.subSequence(0, title.length()).toString());

        if (!doContain) {
            text = title + text;
            SpannableStringBuilder sp = new SpannableStringBuilder(text);
            // The span stops one character short of the title, leaving the trailing space as plain
            // text.
            sp.setSpan(titleSpan, 0, title.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = sp;
        }

        return text;
    }

    /**
     * Forwards every text change to the registered watchers. When the title
     * span no longer starts the text, the title is put back in front; this
     * watcher is detached while the text is replaced and the title is marked
     * as replaced.
     */
    private TextWatcher changeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            for (TextWatcher textWatcher : watchers) {
                textWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            for (TextWatcher textWatcher : watchers) {
                textWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // if title is empty it doesn't matter what happened to the text
            // we simply call each delegated text watcher
            if (TextUtils.isEmpty(title)) {
                for (TextWatcher textWatcher : watchers) {
                    textWatcher.afterTextChanged(s);
                }
                return;
            }
            if (s.getSpanStart(titleSpan) != 0) {
                System.out.println("jsh--something wrong: " + s + ", getText=" + getText());
                SpannableStringBuilder ss = new SpannableStringBuilder(s);
                CharSequence ss1 = prefixTitle(ss);
                if (s != null) {
                    if (s.length() != ss1.length()) {
                        // The listener is detached while the editable is rewritten, since replace
                        // would otherwise call afterTextChanged again on the text it is changing.
                        TitledEditText.super.removeTextChangedListener(changeListener);
                        s.replace(0, s.length(), ss1);
                        System.out.println("jsh--something wrong after : " + s + ", getText="
                                + getText());
                        // prevent s to be watched and cause an infinite loop
                        QwertyKeyListener.markAsReplaced(s, 0, title.length(), "");
                        TitledEditText.super.addTextChangedListener(changeListener);
                    }
                }
            }
            for (TextWatcher textWatcher : watchers) {
                textWatcher.afterTextChanged(s);
            }
        }
    };

    /**
     * The Class TitleSpan.
     */
    private final class TitleSpan extends DynamicDrawableSpan {
        private TitledImage drawable = null;

        private Context context;

        /**
         * Ctor.
         * 
         * @param context
         *            A context.
         */
        public TitleSpan(Context context) {
            this.context = context;
        }

        @Override
        public final Drawable getDrawable() {
            if (drawable == null) {
                drawable = new TitledImage(context);
            }

            return drawable;
        }
    }
}
