package pay.winner.cn.paylibrary.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Shows a card number in groups of four digits and reports the text length as it changes. */
public class CardNumberFormatWatcher implements TextWatcher {

    public interface TextLengthListener {
        void onLengthChanged(int length);
    }

    private final EditText input;
    private final TextLengthListener listener;
    private boolean formatting;

    public CardNumberFormatWatcher(EditText input, TextLengthListener listener) {
        this.input = input;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        formatting = true;
        String digits = s.toString().replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        if (!sb.toString().equals(s.toString())) {
            s.replace(0, s.length(), sb.toString());
            input.setSelection(s.length());
        }
        formatting = false;
        if (listener != null) {
            listener.onLengthChanged(s.length());
        }
    }
}
