/*
 * Drops an insert that is exactly one space or one newline and keeps every other insert, including
 * longer text containing spaces, unchanged.
 */
package com.obmelin.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

public final class WhitespaceInputFilter implements InputFilter{

    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        CharSequence str = "";
        if("\n".contentEquals(source)) {
            str = "";
        } else if(" ".contentEquals(source)){
            str = "";
        } else {
            str = source;
        }
        return str;
    }
}
