/*
 * Search screen with a search box in the action bar and three stacked fragments, for history,
 * suggestions and results, of which showMode keeps exactly one visible. A search starts from a
 * SearchKeyTo event or a direct searchFor call. saveSearchKey then moves the key to the front of
 * the history list, switches to results and posts the key as a sticky event for listeners that
 * register later. currentMode must always name the fragment now shown, because showMode hides by
 * that value.
 */
package com.obmelin.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.data.request.TypedRequest;
import app.ui.fragment.RecyclerListFragment;
import app.ui.fragment.SearchHistoryFragment;
import app.ui.fragment.TabbedPageFragment;
import app.ui.callbacks.SearchEditorActionListener;
import app.ui.callbacks.SearchTextWatcher;
import app.ui.PreferenceUtil;
import app.ui.UiUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.SearchKeySticky;
import com.obmelin.data.api.to.SearchKeyTo;
import com.obmelin.data.api.to.SearchSuggestTO;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchActivityNew extends BaseActivity implements View.OnClickListener {

    public EditText searchInput;

    public ImageButton clearButton;

    public boolean ignoreTextChange;

    /**
     * Starts at history to match the fragment that onCreate shows.
     */
    public int currentMode = MODE_HISTORY;

    public TypedRequest<DGBaseTO<SearchSuggestTO>> suggestRequest;

    public SearchHistoryFragment historyFragment;

    public RecyclerListFragment suggestFragment;

    public TabbedPageFragment resultFragment;

    public static final int MODE_HISTORY = 0, MODE_SUGGEST = 1, MODE_RESULT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        EventBus.getDefault().register(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.view_search_edit_widget, null);

            // search edit text part
            searchInput = (EditText) customView.findViewById(R.id.input_search_text);
            searchInput.addTextChangedListener(new SearchTextWatcher(this));
            searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
            // the hint is the quoted part of the stored advertising text
            SharedPreferences preferences = PreferenceUtil.getInstance(DiguaApp.instance).preferences;
            String defaultText = "";
            String advText = preferences.getString("KEY_ADV_TEXT", "");
            if (!TextUtils.isEmpty(advText)) {
                // Curly quotes are used when present, else straight quotes; for advertising text
                // of the form prefix “word” the hint becomes word, and if no pair is found the
                // hint stays empty.
                int start = advText.contains("\u201c") ? advText.indexOf('\u201c') : advText.indexOf('"');
                int end = advText.lastIndexOf(advText.contains("\u201d") ? '\u201d' : '"');
                if (start != -1 && end > start) {
                    defaultText = advText.substring(start + 1, end);
                }
            }
            searchInput.setHint(defaultText);
            searchInput.requestFocus();

            // clear button part
            clearButton = (ImageButton) customView.findViewById(R.id.clear_btn);
            clearButton.setOnClickListener(this);

            TextView cancelBtn = (TextView) customView.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(this);
            cancelBtn.setText(R.string.search_btn);
            actionBar.setCustomView(customView);

            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayShowCustomEnabled(true);
            setStatusBarColor(getResources().getColor(R.color.text_color));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        historyFragment = (SearchHistoryFragment) fragmentManager.findFragmentByTag("history");
        suggestFragment = (RecyclerListFragment) fragmentManager.findFragmentByTag("suggest");
        resultFragment = (TabbedPageFragment) fragmentManager.findFragmentByTag("result");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A recreated activity reuses the restored fragments and starts at history again.
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
            suggestFragment = new RecyclerListFragment();
            resultFragment = new TabbedPageFragment();
            // Fragments added later are drawn above earlier ones in the same container; show and
            // hide settle which one is visible.
            ft.add(R.id.pager_container, resultFragment, "result");
            ft.add(R.id.pager_container, suggestFragment, "suggest");
            ft.add(R.id.pager_container, historyFragment, "history");
        }

        ft.show(historyFragment);
        ft.hide(suggestFragment);
        ft.hide(resultFragment);

        ft.commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_btn) {
            searchInput.setText("");
        } else if (id == R.id.cancel_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base teardown stops events arriving while the activity is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(SearchKeyTo to) {
        searchFor(to.getSearchKey());
    }

    public final void searchFor(String text) {
        // The flag is set before setText because setText runs text listeners at once.
        ignoreTextChange = true;

        searchInput.setText(text);
        // Puts the cursor at the end of the new text; a null text would throw here.
        searchInput.setSelection(text.length());

        if (!TextUtils.isEmpty(text)) {
            clearButton.setVisibility(View.VISIBLE);
        }

        // An empty text changes only the box and goes no further, since saveSearchKey returns on
        // an empty key.
        saveSearchKey(text);
    }

    public final void saveSearchKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        List<String> tags = historyFragment.tagAdapter.data;
        // When the key is already first, the history is left as it is, but the mode switch and the
        // event below still happen.
        if (tags.size() <= 0 || !tags.get(0).equals(key)) {
            // remove key if it exists in the tags
            tags.remove(key);
            // insert key at the head
            tags.add(0, key);
            // remove last one to limit history tags count
            if (5 + 1 < tags.size()) {
                // Only one tag is dropped per call, which keeps a list of 6 at 6: 6 tags plus a
                // new key gives 7, and the last is removed, while moving an existing key to the
                // front leaves 6 without removal.
                tags.remove(tags.size() - 1);
            }

            historyFragment.tagAdapter.notifyDataSetChanged();

            historyFragment.setHistoryVisible(true);
        }

        showMode(MODE_RESULT);

        SearchKeySticky searchKeySticky = new SearchKeySticky();
        searchKeySticky.setSearchKey(key);
        // A sticky post stays stored for later subscribers, so a result view that registers after
        // this still receives the key.
        EventBus.getDefault().postSticky(searchKeySticky);
    }

    public final void showMode(int mode) {
        // Asking for the current mode does nothing, so the visible fragment is never hidden and
        // shown again.
        if (currentMode == mode) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        switch (currentMode) {
        case MODE_HISTORY:
            ft.hide(historyFragment);
            break;
        case MODE_RESULT:
            ft.hide(resultFragment);
            break;
        case MODE_SUGGEST:
            ft.hide(suggestFragment);
            break;
        }

        currentMode = mode;

        switch (currentMode) {
        // Any mode other than suggest and history shows the results.
        case MODE_HISTORY:
            ft.show(historyFragment);
            break;
        default:
            ft.show(resultFragment);
            // hide keypad when showing search result
            UiUtils.hideKeyboard(this, searchInput);
            break;
        case MODE_SUGGEST:
            ft.show(suggestFragment);
            break;
        }

        // Allowing state loss keeps the switch from throwing when it happens after the activity's
        // state was saved.
        ft.commitAllowingStateLoss();
    }
}
