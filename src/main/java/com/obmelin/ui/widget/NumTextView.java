package com.obmelin.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.AppUtils;

import java.util.Locale;

public class NumTextView extends AppCompatTextView {
    public String defaultText;
    private int shownNum;
    private String shownText;

    public NumTextView(Context context) {
        super(context);
        initDefaultText();
    }

    public NumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultText();
    }

    public NumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultText();
    }

    public final void initDefaultText() {
        CharSequence curText = getText();
        // Keeps the text set at construction, such as XML text, to show in place of a zero count.
        defaultText = curText.toString();
    }

    public void setNum(int num) {
        String text;
        // Zero shows the default text, or "0" when there is none.
        if (num == 0) {
            text = TextUtils.isEmpty(this.defaultText) ? "0" : this.defaultText;
        } else {
            if (num < 10000) {
                text = String.valueOf(num);
            } else { // >= 一万
                // Special-cased so exactly ten thousand shows as "1w" instead of "1.0w".
                if (num == 10000) {
                    text = "1w";
                } else {
                    // One decimal, rounded, in the default locale: 12345 gives "1.2w", and 19999
                    // gives "2.0w".
                    String f = String.format(Locale.getDefault(), "%.1f", num / 10000.0F);
                    text = f + "w";
                }
            }
        }

        shownNum = num;
        shownText = text;
        setText(text);
    }

    public void addNum(int num) {
        // The count last set by setNum is kept, since an abbreviated value like "1.2w" or the
        // default text is not the raw number; text set some other way is parsed.
        String cur = getText().toString();
        int temp = cur.equals(shownText) ? shownNum : AppUtils.parseIntOrDefault(cur, 0);
        setNum(temp + num);
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    /** Older names of addNum: callers pass the amount to add (a like adds 1). */
    public void setCount(int num) {
        addNum(num);
    }

    public void increment(int num) {
        addNum(num);
    }

    public void increase(int num) {
        addNum(num);
    }
}
