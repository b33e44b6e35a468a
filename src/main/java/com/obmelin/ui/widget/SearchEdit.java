/*
 * A search input built from an AutoCompleteTextView with clear, submit and speech buttons. A text
 * watcher shows the clear button while there is text and passes each change to the adapter's
 * filter. The editor action that matches imeOptions clicks the submit button, so the keyboard and
 * the button take the same path. The built-in handler clears focus and hands the trimmed text to
 * the SubmitListener. setSearchBtnOnClick replaces that handler, which also changes what the
 * keyboard action does.
 */
package com.obmelin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obmelin.R;

public class SearchEdit extends LinearLayout {

    public AutoCompleteTextView searchInput;
    public Button submitBtn;
    public View clearBtn;
    public View speechBtn;
    /** Request code of the voice input started by onSpeech; the hosting activity gets the result. */
    public static final int SPEECH_REQUEST_CODE = 0x1234;
    /**
     * Declared as Object but set only through setAdapter, whose type bound makes sure it is
     * Filterable.
     */
    public Object adapter;
    public boolean shortcutEnabled;
    public int imeOptions;
    public SubmitListener submitListener;

    /**
     * The submit and clear buttons share this listener and are told apart by id. Clearing the text
     * also fires the text watcher, which then hides the clear button.
     */
    public View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit_btn:
                    searchInput.clearFocus();
                    if (submitListener != null) {
                        submitListener.onSubmit(searchInput.getText().toString().trim());
                    }
                    break;
                case R.id.clear_btn:
                    searchInput.clearFocus();
                    searchInput.setText("");
                    break;
            }
        }
    };

    {
        // Initializers run before the constructor body, so the setImeOptions call in initView sees
        // IME_ACTION_SEARCH and the shortcut starts enabled.
        imeOptions = EditorInfo.IME_ACTION_SEARCH;
        shortcutEnabled = true;
    }

    public SearchEdit(Context context) {
        super(context);
        initView(context);
    }

    public SearchEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflated without attaching so the children can be wired first; addView at the end adds
        // it to this layout.
        View editArea = LayoutInflater.from(context).inflate(R.layout.search_edit, this, false);
        editArea.findViewById(R.id.clear_btn).setOnClickListener(clickListener);
        submitBtn = (Button) editArea.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(clickListener);
        clearBtn = editArea.findViewById(R.id.clear_btn);
        speechBtn = editArea.findViewById(R.id.speech_btn);
        searchInput = (AutoCompleteTextView) editArea.findViewById(R.id.input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    clearBtn.setVisibility(GONE);
                } else {
                    clearBtn.setVisibility(VISIBLE);
                }

                // This stays null until setAdapter is called, so typing before then only toggles
                // the clear button.
                if (adapter != null) {
                    Filterable filterable = (Filterable) adapter;
                    filterable.getFilter().filter(s);
                }
            }
        });
        setImeOptions(imeOptions);

        addView(editArea);
    }

    public AutoCompleteTextView getAutoCompleteTextView(){
        return searchInput;
    }

    public AutoCompleteTextView getEditText() {
        return searchInput;
    }

    public void setSearchBtnOnClick(View.OnClickListener l) {
        submitBtn.setOnClickListener(l);
    }

    public void setSpeechOnClick(View.OnClickListener l) {
        speechBtn.setOnClickListener(l);
    }

    /** Starts voice input when some activity can handle the speech intent. */
    public void onSpeech() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Without an Activity context or a matching recognizer activity nothing happens. The
        // result reaches the activity's onActivityResult under SPEECH_REQUEST_CODE.
        if (getContext() instanceof Activity
                && !getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            ((Activity) getContext()).startActivityForResult(intent, SPEECH_REQUEST_CODE);
        }
    }

    public void setFocus() {
        searchInput.requestFocus();
    }

    public void showSoftKeyboard() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }

    /** The typed search key. */
    public String getText() {
        return searchInput.getText().toString();
    }

    public void setText(CharSequence text) {
        searchInput.setText(text);
    }

    public void hideSoftKeyboard() {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        this.adapter = adapter;
        searchInput.setAdapter(adapter);
        // A threshold of 1 shows suggestions after one typed character. Clicking a row copies its
        // text into the input only when the row view is a TextView; other row views are ignored.
        searchInput.setThreshold(1);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view instanceof TextView) {
                    searchInput.setText(((TextView) view).getText());
                }
            }
        });
    }

    public void setImeOptions(int imeOptions) {
        this.imeOptions = imeOptions;
        searchInput.setImeOptions(imeOptions);
        // The listener compares against the field, not the argument, so it follows later calls.
        // With the default options, pressing the search key clicks submit and consumes the event.
        // With the shortcut off it returns false and leaves the key to the system.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (shortcutEnabled && actionId == SearchEdit.this.imeOptions) {
                    submitBtn.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    public void setMaxLines(int maxLines) {
        // Turning off single-line mode and using a WRAP_CONTENT height lets the input grow to at
        // most maxLines lines.
        searchInput.setSingleLine(false);
        searchInput.setMaxLines(maxLines);
        ViewGroup.LayoutParams params = searchInput.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        searchInput.setLayoutParams(params);
    }

    public void setSubmitListener(SubmitListener submitListener) {
        // Same as setOnSubmitClickListener; with a null listener, submit only clears focus.
        setOnSubmitClickListener(submitListener);
    }

    public void setOnSubmitClickListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setShortcut(boolean enabled) {
        // Affects only the keyboard action; the submit button still works.
        this.shortcutEnabled = enabled;
    }

    public void setSubmitLabel(String label) {
        submitBtn.setText(label);
    }

    public void setSubmitLabel(int label) {
        submitBtn.setText(label);
    }

    public interface SubmitListener {
        void onSubmit(String keyword);
    }

    /** Older name of SubmitListener. */
    public interface SearchSubmitListener extends SubmitListener {
    }
}
