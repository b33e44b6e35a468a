/*
 * Drives search suggestions as the user types. Each non-empty edit shows the clear button, cancels
 * any pending request held in the activity's suggestRequest, and starts a new typed request to the
 * auto-suggest endpoint with the text as key. Clearing the text hides the button. If a request
 * existed, it is cancelled and the suggestion list is emptied. The activity's ignoreTextChange
 * flag lets it change the text without starting a lookup.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.obmelin.ui.SearchActivityNew;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.api2.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.SimpleTextWatcher;
import app.ui.list.SearchSuggestAdapter;
import app.util.StringUtils;

public class SearchTextWatcher extends SimpleTextWatcher{

    public final SearchActivityNew activity;

    public SearchTextWatcher(SearchActivityNew san) {
        activity = san;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The flag is one-shot. It skips exactly one change and is then reset, so the next edit
        // searches again.
        if (activity.ignoreTextChange) {
            activity.ignoreTextChange = false;
            return;
        }
        String text = s.toString();
        if (!TextUtils.isEmpty(text)) {
            activity.clearButton.setVisibility(View.VISIBLE);
            // cancel the pending suggestion request before starting a new one
            BaseRequest request = activity.suggestRequest;
            if (request != null) {
                request.cancel();
                activity.suggestRequest = null;
            }
            HashMap map = StringUtils.newMap("key", text);
            String url = StringUtils.buildUrl(ApiUrls.SEARCH_AUTO, ApiUrls.baseUri);
            Type type = new SearchSuggestTypeToken(activity).getType();
            activity.suggestRequest = new TypedRequest<>(activity, url, map, type);
            // The callback is given the text this request was made for.
            activity.suggestRequest.addListener(new SearchSuggestCallback(activity, activity, text));
            // The request is stored before it starts, so the next keystroke can find it and cancel
            // it.
            activity.suggestRequest.reload();
        } else {
            activity.clearButton.setVisibility(View.GONE);
            BaseRequest request = activity.suggestRequest;
            // The adapter is reset only when a request was still held. If none exists, the current
            // suggestions stay as they are.
            if (request != null) {
                request.cancel();
                activity.suggestRequest = null;
                SearchSuggestAdapter adapter = activity.suggestFragment.adapter;
                adapter.suggestions = null;
                adapter.keyword = null;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
