/*
 * An EditText whose paste action trims the clipboard text and runs it through
 * CommentSpanFactory.format before inserting it at the cursor. All other context menu actions fall
 * through to the default handling.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import app.comment.CommentSpanFactory;

/**
 * 表情输入框
 */
public class EmojiEditText extends EditText {
    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence clipText = clip.getText();
                // Null clipboard text counts as empty. Empty or whitespace-only pastes are
                // consumed and insert nothing.
                String str = clipText == null ? "" : clipText.toString().trim();
                if (TextUtils.isEmpty(str)) {
                    return true;
                }
                int selectionStart = getSelectionStart();
                // Inserts at the selection start without removing selected text. Returning true
                // keeps the default paste from running as well.
                getEditableText().insert(selectionStart, CommentSpanFactory.format(getContext(), str));
                return true;
            default:
                return super.onTextContextMenuItem(id);
        }
    }
}
