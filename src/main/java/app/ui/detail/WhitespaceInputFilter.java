/*
 * Refuses an insertion only when the inserted text is exactly one newline or one space. A paste
 * that mixes spaces with other characters passes through unchanged.
 */
package app.ui.detail;

import android.text.InputFilter;
import android.text.Spanned;

public class WhitespaceInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence cs, int start, int end,
                               Spanned spanned, int dStart, int dEnd) {

        // 返回null表示接收原始输入,返回空字符串""表示不接受输入

        if ("\n".contentEquals(cs)) { // 按下回车表情

            return "";

        }
        if (" ".contentEquals(cs)) { // 空格
            return "";

        }
        return cs;

    }
}
