/*
 * Shows a search bar in a dimmed dialog pinned toward the top of the screen and turns its actions
 * into UI events. A search click stores the typed key in SearchManager and broadcasts it as a
 * search event, while a keyword-notify event from elsewhere copies the stored key back into the
 * field if the dialog is open. The constructor sets no content view, so changeToPortMode or
 * changeToLandMode must be called before the dialog is shown.
 */
package com.obmelin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.manager.SearchManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.util.UiUtil;

public class SearchDialog extends Dialog {
    public static String TAG = "SearchDialog";
    private SearchEdit searchEdit;
    private Context context;

    public SearchDialog(Context context) {
        super(context, R.style.dialog_search);
        this.context = context;
        init();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        // A large negative y offset moves the window as far up as the window manager allows.
        lp.y = -10000;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        UiEvent uiEvent = new UiEvent(EventConstant.CATEGORY_SEARCH, EventConstant.SEARCH_ACTION_NOTIFY_KEYWORD);
        UiEventManager.getInstance().registerUiEventListener(uiEvent, new UiEventListener() {
            public void onUiEvent(UiEvent uiEvent) {
                // The field is updated only while the dialog is visible, so a closed dialog
                // ignores keyword changes.
                if (SearchDialog.this.isShowing()) {
                    String key = SearchManager.getInstance().getKey();
                    searchEdit.setText(key);
                }
            }
        });
    }

    private void init() {
        searchEdit = new SearchEdit(context);
        searchEdit.setBackgroundColor(Color.argb(0, 0, 0, 0));

        initListener();
    }

    private void initListener() {
        searchEdit.setSearchBtnOnClick(new View.OnClickListener() {
            public void onClick(View v) {
                String key = searchEdit.getEditText().getText().toString();
                SearchManager.getInstance().setKey(key);
                UiEvent uiEvent = new UiEvent(EventConstant.CATEGORY_SEARCH, EventConstant.SEARCH_ACTION_SEARCH);
                // The key is carried both in SearchManager and as the event attachment, so
                // listeners can read it either way.
                uiEvent.setAttachment(key);
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
                searchEdit.hideSoftKeyboard();
                dismiss();
            }
        });

        searchEdit.setSpeechOnClick(new View.OnClickListener() {
            public void onClick(View v) {
                searchEdit.hideSoftKeyboard();
                // The keyboard is hidden before speech input starts, and the dialog closes right
                // after.
                searchEdit.onSpeech();
                dismiss();
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The key event action is not checked, so this runs for both the press and the
                // release.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        searchEdit.hideSoftKeyboard();
                        dialog.dismiss();
                        break;
                    case KeyEvent.KEYCODE_SEARCH:
                        searchEdit.hideSoftKeyboard();
                        break;
                    default:
                        break;
                }
                // Returning false lets the dialog's default key handling continue after this.
                return false;
            }
        });

        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Covers every path that closes the dialog, including ones that do not go through
                // the listeners above.
                searchEdit.hideSoftKeyboard();
            }
        });

    }

    public void changeToPortMode() {
        // The width is the screen width here and the screen height in landscape; the height is 75
        // times the scale factor for the device type.
        setContentView(searchEdit, new ViewGroup.LayoutParams(UiUtil.getScreenWidth(context),
                (int) (75 * UiUtil.getScalX(context,UiUtil.isPad(context)))));
    }

    public void changeToLandMode() {
        setContentView(searchEdit, new ViewGroup.LayoutParams(UiUtil.getScreenHeight(context),
                (int) (75 * UiUtil.getScalX(context,UiUtil.isPad(context)))));
    }

    public void setKeyWord(String keyWord) {
        searchEdit.setText(keyWord);
    }

    public void showSoftKeyboard() {
        searchEdit.showSoftKeyboard();
    }
}
