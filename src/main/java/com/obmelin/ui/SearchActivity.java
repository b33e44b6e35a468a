/*
 * Runs a search screen with three parts: a text field in a custom action bar, a suggestion panel
 * that shows saved history or server suggestions, and a result panel with paged results. Typing
 * sends suggestion requests from afterTextChanged. Every way of submitting goes through search():
 * the search text, the keyboard action, a history row, a hot word, a voice result or an incoming
 * URI. search() builds a fresh request and adapter and records the keyword. HistoryTask loads
 * history keys from a preference and saves them back as JSON, off the main thread. The flags
 * searchInProgress, showingSuggest and fromIntent decide which panel shows and how back behaves.
 */
package com.obmelin.ui;

import app.ui.EventTracker;
import app.geetest.UiHelper;
import app.ui.PreferenceUtil;
import de.greenrobot.event.EventBus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.SearchSuggestAdapter;
import com.obmelin.adapter.SearchResultAdapter;
import app.api.ApiUrls;
import com.obmelin.data.request.ApiCallback;
import app.data.request.PagedRequest;
import com.obmelin.data.request.SuggestLoader;
import com.obmelin.data.api.to.AdvBannerTO;
import com.obmelin.data.api.to.ApiError;
import com.obmelin.data.api.to.HotWordListTO;
import com.obmelin.data.api.to.HotWordTO;
import com.obmelin.data.api.to.ListResponse;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.SearchResouceTO;
import com.obmelin.data.api.to.SearchResultTO;
import com.obmelin.data.api.to.SearchSuggestTO;
import com.obmelin.data.api.to.SuggestResponse;
import com.obmelin.data.api.to.VendorTO;
import com.obmelin.eventbus.event.ResourceEvent;
import com.obmelin.eventbus.event.StatusEvent;
import app.pay.PayHelper;
import app.pay.PayOrder;
import com.obmelin.provider.StatusUris;
import app.ui.detail.GameRequestDialog;
import com.obmelin.ui.widget.FooterLoadingView;
import com.obmelin.ui.widget.MultilineLayout;
import com.obmelin.ui.widget.PromptDialog;
import com.obmelin.ui.widget.SearchCountHeader;
import com.obmelin.ui.widget.SearchHistoryFooter;
import com.obmelin.ui.widget.SearchHistoryHeader;
import com.obmelin.ui.widget.SearchMatchHeader;
import com.obmelin.ui.widget.ShowAllListView;
import com.obmelin.util.DeviceUtil;
import app.ui.ToastHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, 
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, SearchSuggestAdapter.SuggestDeleteListener,
        MultilineLayout.OnChildClickListener {
    
    /**
     * Request code that onActivityResult matches to pick out the voice recognizer's reply.
     */
    private static final int VOICE_SEARCH_REQUEST_CODE = 0x1234;
    /**
     * Caps both the keys kept by recordKeyword and the entries read back by HistoryTask.
     */
    private static final int MAX_HISTORY_COUNT = 6;
    /**
     * These two strings equal the platform's RecognizerIntent action and language-model extra.
     * They are used both to check for a recognizer and to launch one.
     */
    private static final String ACTION_RECOGNIZE_SPEECH = "android.speech.action.RECOGNIZE_SPEECH";
    private static final String EXTRA_LANGUAGE_MODEL = "android.speech.extra.LANGUAGE_MODEL";
    
    private Context context;
    private ImageView backView;
    EditText inputEdit;
    private ImageButton clearButton;
    private LinearLayout barcodeLayout;
    private TextView searchText;
    
    /**
     * Set once server suggestions are on screen, cleared when the input is emptied. onBackPressed
     * reads it to decide whether to restore the hot words and history or keep them hidden.
     */
    boolean showingSuggest;
    /**
     * Only one suggestion request lives at a time. A new keystroke or the start of a search
     * cancels it and drops it.
     */
    private SuggestLoader<SuggestResponse<SearchSuggestTO>> suggestLoader;
    
    FrameLayout suggestFrame;
    FrameLayout resultFrame;
    ShowAllListView historyList;
    LinearLayout hotSearchLayout;
    MultilineLayout hotAppLayout;
    ListView resultList;
    
    private SearchHistoryHeader historyHeader;
    private SearchCountHeader countHeader;
    private SearchMatchHeader matchHeader;
    private SearchHistoryFooter historyFooter;
    
    /**
     * The list handed to historyAdapter. It holds String history keys, or VendorTO and
     * SearchResouceTO suggestion entries, depending on which mode last refilled it.
     */
    LinkedList<Object> historyItems = new LinkedList<Object>();
    /**
     * Saved keywords, newest first, at most MAX_HISTORY_COUNT after recordKeyword. historyItems is
     * rebuilt from this list whenever the history view is restored.
     */
    LinkedList<String> historyKeys = new LinkedList<String>();
    /**
     * True from the start of a result request until its result or error arrives. While set, typing
     * sends no suggestion request and late suggestion replies are thrown away.
     */
    boolean searchInProgress;
    
    private LinearLayout imFeelingLayout;
    
    private ImageView nextPageView;
    /**
     * Spins nextPageView while a hot-word page loads. The hot-word callback cancels it.
     */
    Animation rotateAnimation;
    private PagedRequest<ListResponse<HotWordListTO, HotWordTO>, HotWordTO> hotWordLoader;
    /**
     * Paging state for hot words. The loading flag blocks further page clicks, and the two page
     * numbers come from the last response.
     */
    boolean hotWordsLoading;
    List<HotWordTO> hotWords;
    int hotWordCurrentPage;
    int hotWordTotalPage;
    
    FooterLoadingView loadingFooter;
    /**
     * Gates the scroll listener's next-page load. search() sets it true, and a result sets it
     * false on the last page, on a short page or on an empty first page.
     */
    boolean hasMoreResults;
    PagedRequest<ListResponse<SearchResultTO, ResourceTO>, ResourceTO> resultLoader;
    private SearchResultAdapter resultAdapter;
    
    /**
     * Floating button that opens GameRequestDialog with the current input text. The scroll
     * listener slides it in and out.
     */
    ImageView embodyView;
    
    SearchSuggestAdapter historyAdapter;
    
    private LinearLayout emptyLayout;
    
    /**
     * True only when the current search came from a search or details URI. Such keywords are not
     * recorded, and back falls through to the default behaviour.
     */
    private boolean fromIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        
        // The custom search bar is only built when an action bar exists. Without one, inputEdit
        // and the other bar views stay null.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            View actionView = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_search, null);
            backView = (ImageView) actionView.findViewById(R.id.back_iv);
            backView.setOnClickListener(this);
            inputEdit = (EditText) actionView.findViewById(R.id.input_auto_tv);
            inputEdit.addTextChangedListener(this);
            inputEdit.setOnEditorActionListener(this);
            // Pulls the hint from the text between the first opening and last closing quote,
            // preferring curly quotes over straight ones. For example, Try "xyz" gives first index
            // 4 and last index 8, so substring(5, 8) is xyz.
            String advText = PreferenceUtil.getInstance(DiguaApp.getInstance()).getString("KEY_ADV_TEXT", "");
            String hintWord = "";
            if (!TextUtils.isEmpty(advText)) {
                int firstQuotIndex = 0;
                if (advText.contains("\u201c")) {
                    firstQuotIndex = advText.indexOf('\u201c');
                } else {
                    firstQuotIndex = advText.indexOf('"');
                }
                int lastQuotIndex = 0;
                if (advText.contains("\u201d")) {
                    lastQuotIndex = advText.lastIndexOf('\u201d');
                } else {
                    lastQuotIndex = advText.lastIndexOf('"');
                }
                // A missing mark gives index -1, and a lone straight quote gives the same index
                // for both ends. In both cases no hint is set.
                if (firstQuotIndex != -1 && lastQuotIndex > firstQuotIndex) {
                    hintWord = advText.substring(firstQuotIndex + 1, lastQuotIndex);
                }
            }
            // The hint doubles as the query when the search text is tapped with an empty field.
            inputEdit.setHint(hintWord);
            inputEdit.requestFocus();
            clearButton = (ImageButton) actionView.findViewById(R.id.clear_input_ib);
            clearButton.setOnClickListener(this);
            barcodeLayout = (LinearLayout) actionView.findViewById(R.id.barcode_layout);
            barcodeLayout.setOnClickListener(this);
            searchText = (TextView) actionView.findViewById(R.id.search_tv);
            searchText.setOnClickListener(this);
            actionBar.setCustomView(actionView);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            setStatusBarColor(getResources().getColor(R.color.app_status_color));
        }
        
        suggestFrame = (FrameLayout) findViewById(R.id.search_suggest_fl);
        resultFrame = (FrameLayout) findViewById(R.id.search_result_fl);
        hotSearchLayout = (LinearLayout) findViewById(R.id.hot_search_ll);
        
        imFeelingLayout = (LinearLayout) findViewById(R.id.im_feeling_ll);
        imFeelingLayout.setOnClickListener(this);
        nextPageView = (ImageView) findViewById(R.id.next_page_iv);
        hotAppLayout = (MultilineLayout) findViewById(R.id.hotapp_text_ml);
        hotAppLayout.setOnChildClickListener(this);
        
        historyList = (ShowAllListView) findViewById(R.id.search_history_lv);
        historyList.setOnItemClickListener(this);
        // One adapter serves both the history and suggestion modes. It is attached to the list
        // lazily, by HistoryTask or by the first suggestion reply.
        historyAdapter = new SearchSuggestAdapter(this);
        historyAdapter.setOnSuggestDeleteListener(this);
        historyHeader = new SearchHistoryHeader(this);
        historyFooter = new SearchHistoryFooter(this);
        // The id lets onClick recognise footer taps as the clear-history action.
        historyFooter.setId(R.id.search_history_footerview);
        historyFooter.setOnClickListener(this);
        historyList.addHeaderView(historyHeader);
        historyList.addFooterView(historyFooter);
        
        resultList = (ListView) findViewById(R.id.search_result_list);
        loadingFooter = new FooterLoadingView(getApplicationContext());
        // Retry re-sends the current result request only when a network is present. Otherwise it
        // shows a no-network toast.
        loadingFooter.setRetryOnClick(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (UiHelper.isNetworkConnected(SearchActivity.this) && resultLoader != null) {
                    resultLoader.reload();
                } else {
                    ToastHelper.getInstance(DiguaApp.getInstance().getApplicationContext()).show(R.string.toast_no_network);
                }
            }
        });
        // This listener does two jobs: it loads the next page when the list reaches its end, and
        // it shows or hides embodyView depending on scroll direction.
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastFirstVisible;
            private int lastOffset;
            private ObjectAnimator hideAnimator;
            private ObjectAnimator showAnimator;
            // Pixel change in the first row's top that counts as a real scroll while the same row
            // stays first.
            private int scrollThreshold = 10;
            
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                
                // totalItemCount includes the header and footer views. A load therefore starts
                // once the loading footer itself is the last visible row.
                boolean loadNew = hasMoreResults && resultLoader != null
                        && view.getLastVisiblePosition() == totalItemCount - 1;

                if (loadNew) {
                    loadingFooter.showLoading();
                    resultLoader.loadNextPage();
                }
                // With the same first row, a top that moved up past the threshold means scrolling
                // toward the end, which shows the button. For example, lastOffset -20 and
                // newOffset -40 differ by 20, so it shows. A change of first row compares indexes
                // instead.
                if (firstVisibleItem == lastFirstVisible) {
                    int newOffset = getListOffset();
                    if (Math.abs(lastOffset - newOffset) > scrollThreshold) {
                        if (lastOffset > newOffset) {
                            showEmbodyButton();
                        } else {
                            hideEmbodyButton();
                        }
                    }
                    lastOffset = newOffset;
                } else {
                    if (firstVisibleItem > lastFirstVisible) {
                        showEmbodyButton();
                    } else {
                        hideEmbodyButton();
                    }
                    lastOffset = getListOffset();
                    lastFirstVisible = firstVisibleItem;
                }
            }

            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            private void showEmbodyButton() {
                // Returns early when the button is already visible or already animating in, so the
                // slide does not restart.
                if (embodyView.getVisibility() == View.VISIBLE 
                        || (showAnimator != null && showAnimator.isRunning())) {
                    return;
                }
                
                embodyView.setVisibility(View.VISIBLE);

                // Listeners are removed before cancelling because cancel still calls
                // onAnimationEnd. That would set the button GONE just after it was shown.
                if (hideAnimator != null && hideAnimator.isRunning()) {
                    hideAnimator.removeAllListeners();
                    hideAnimator.cancel();
                }

                // Slides from 100dp below its resting place up to 0 over 400ms.
                showAnimator = ObjectAnimator.ofFloat(embodyView, "translationY", DiguaApp.dpToPx(SearchActivity.this, 100), 0);
                showAnimator.setDuration(400);
                showAnimator.start();
            }

            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            private void hideEmbodyButton() {
                if (embodyView.getVisibility() == View.GONE 
                        || (hideAnimator != null && hideAnimator.isRunning())) {
                    return;
                }
                
                // A hide request while the show slide runs is ignored, so the button always
                // finishes appearing.
                if (embodyView.getVisibility() == View.VISIBLE 
                        && showAnimator != null && showAnimator.isRunning()) {
                    return;
                }
                
                if (showAnimator != null && showAnimator.isRunning()) {
                    showAnimator.cancel();
                }
                
                hideAnimator = ObjectAnimator.ofFloat(embodyView, "translationY", 0, DiguaApp.dpToPx(SearchActivity.this, 100));
                hideAnimator.setDuration(400);
                // Setting GONE at the end makes the visibility checks above treat the button as
                // hidden.
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        embodyView.setVisibility(View.GONE);
                    }
                });
                hideAnimator.start();
            }
            
            // Returns the top of the first child view, or 0 when the list has no children yet.
            private int getListOffset() {
                if (resultList != null && resultList.getChildAt(0) != null) {
                    return resultList.getChildAt(0).getTop();
                }
                return 0;
            }
        });
        resultList.addFooterView(loadingFooter);
        resultList.setDividerHeight(0);
        resultList.setOnItemClickListener(this);
        
        emptyLayout = (LinearLayout) findViewById(R.id.search_result_empty);
        
        // Both headers are added once, before any adapter is set. They stay hidden until a result
        // page turns them on.
        if (resultList.getHeaderViewsCount() < 2) {
            countHeader = new SearchCountHeader(this);
            matchHeader = new SearchMatchHeader(this);
            resultList.addHeaderView(countHeader);
            resultList.addHeaderView(matchHeader);
            countHeader.setVisibility(View.GONE);
            matchHeader.setVisibility(View.GONE);
        }
        
        // One full turn per second around the view's centre, repeating until cancelled.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, 
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        
        embodyView = (ImageView) findViewById(R.id.embody);
        embodyView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                GameRequestDialog dialog = new GameRequestDialog(inputEdit.getText().toString());
                dialog.show(getSupportFragmentManager(), "embody_dialog");
            }
        });
        // Starts 100dp below its place, so the first show slides in from there.
        embodyView.setTranslationY(DiguaApp.dpToPx(this, 100));
        
        if (hotWordLoader != null) {
            hotWordLoader.cancel();
        } else {
            // Requests hot words with parameter ps set to 9. onClick reuses the same request for
            // later pages.
            Map params = ApiUrls.getCommonParams(true);
            params.put("ps", "9");
            final Context appContext = getApplicationContext();
            Type t = new TypeToken<ListResponse<HotWordListTO, HotWordTO>>() { }.getType();
            hotWordLoader = new PagedRequest<ListResponse<HotWordListTO, HotWordTO>, HotWordTO>(appContext, 
                    ApiUrls.getHotWordUrl(), params, t);
            // The error-result and response callbacks both go through handleHotWords, which casts
            // the payload to ListResponse. Calling super.onResult first keeps the base callback's
            // handling.
            hotWordLoader.setCallback(new ApiCallback(appContext) {

                @Override
                public final void onResult(ApiError t) {
                    handleHotWords((ListResponse) t);
                }

                @Override
                public final void onResponse(Object t) {
                    handleHotWords((ListResponse) t);
                }
                
                private void handleHotWords(ListResponse<HotWordListTO, HotWordTO> t) {
                    super.onResult(t);
                    if (hasDestroyed()) {
                        return;
                    }
                    hotWordsLoading = false;
                    if (rotateAnimation.hasStarted()) {
                        rotateAnimation.cancel();
                    }
                    HotWordListTO result = t == null ? null : t.getData();
                    if (null != result) {
                        hotWords = result.getList();
                        hotWordTotalPage = result.getTotalPage();
                        hotWordCurrentPage = result.getCurrentPage();
                        // Only page 1 reveals the hot search section. Later pages just swap the
                        // words.
                        if (result.getCurrentPage() == 1) {
                            hotSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs even when the reply had no data. In that case the previous hotWords are
                    // shown again.
                    hotAppLayout.setData(hotWords);
                }
                
                @Override
                public final void onError(VolleyError error) {
                    super.onError(error);
                    if (hasDestroyed()) {
                        return;
                    }
                    hotWordsLoading = false;
                }
            });
        }
        
        // Set before the request so that taps on the next-page control are ignored until a reply
        // or error clears it.
        hotWordsLoading = true;
        hotWordLoader.load();
        
        // HistoryTask with true, true reads stored history and fills the history list.
        new HistoryTask().execute(true, true);
        
        // A launching URI can start a search right away, skipping the history view.
        handleIntent(getIntent());
        
        // Registered after all views exist, because the event handlers touch the headers and
        // adapter. onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new one.
        setIntent(intent);
        handleIntent(getIntent());
    }
    
    public void onEventMainThread(ResourceEvent resourceEvent) {
        if (resourceEvent == null) {
            return;
        }
        // Only events that carry data reach the match header.
        if (resourceEvent.data != null && matchHeader != null) {
            matchHeader.onResourceChanged(resourceEvent);
        }
    }
    
    public void onEventMainThread(StatusEvent statusEvent) {
        // Events with this type and state pair, or the other type, re-run the current result
        // request so its rows reflect the new status.
        if ((statusEvent.type == 0x100 && statusEvent.state == 0x200) 
                || statusEvent.type == 0x101) {
            if (resultLoader != null) {
                resultLoader.reload();
            }
        }
    }
    
    public void onEventMainThread(PayOrder paymentEvent) {
        if (paymentEvent.code == 2000) {
            if (resultAdapter != null) {
                boolean needNotify = false;
                int count = resultAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    Object item = resultAdapter.getItem(i);
                    if (item instanceof ResourceTO) {
                        // The apply call comes before || so that every ResourceTO row gets the
                        // order result, even after one has already changed. The adapter is then
                        // refreshed once.
                        needNotify = PayHelper.applyOrderResult(paymentEvent, (ResourceTO) item) || needNotify;
                    }
                }
                if (needNotify) {
                    resultAdapter.notifyDataSetChanged();
                }
            }
            
            if (matchHeader != null) {
                matchHeader.onPaymentChanged(paymentEvent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iv:
            onBackPressed();
            break;
            
        case R.id.barcode_layout:
            Intent barcode = new Intent(this, CaptureActivity.class);
            startActivity(barcode);
            break;
        case R.id.clear_input_ib:
            // Clearing the text fires afterTextChanged, which restores the hot words and history
            // when the result panel is hidden.
            inputEdit.setText("");
            showingSuggest = false;
            break;
        case R.id.search_tv:
            String content = inputEdit.getText().toString();
            // With an empty field, the hint is searched if there is one. Otherwise voice
            // recognition starts, but only when some activity handles the action, so
            // startActivityForResult cannot fail for lack of one.
            if (TextUtils.isEmpty(content)) {
                String hint = inputEdit.getHint().toString();
                if (!TextUtils.isEmpty(hint)) {
                    inputEdit.setText(hint);
                    inputEdit.setSelection(hint.length());
                    search(hint);
                    return;
                }
                PackageManager pm = getPackageManager();
                List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(ACTION_RECOGNIZE_SPEECH), 0);
                if (!(activities.size() == 0)) {
                    Intent intent = new Intent(ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(EXTRA_LANGUAGE_MODEL, "free_form");
                    startActivityForResult(intent, VOICE_SEARCH_REQUEST_CODE);
                }
                return;
            }
            // Input made only of spaces trims to empty and starts nothing.
            content = content.trim();
            if (!TextUtils.isEmpty(content)) {
                // A typed search counts as user input, so recordKeyword stores it.
                fromIntent = false;
                search(content);
            }
            break;
        
        case R.id.im_feeling_ll:
            if (hotWordsLoading) {
                return;
            }
            // With more pages left, loads the next one. On the last of several pages, load()
            // starts over from page 1. For example, current 3 of 3 reloads, while 1 of 1 does
            // nothing.
            if (hotWordCurrentPage < hotWordTotalPage) {
                rotateAnimation.reset();
                nextPageView.setAnimation(rotateAnimation);
                nextPageView.startAnimation(rotateAnimation);
                hotWordLoader.loadNextPage();
                hotWordsLoading = true;
            } else if (hotWordCurrentPage == hotWordTotalPage && hotWordCurrentPage > 1) {
                rotateAnimation.reset();
                nextPageView.setAnimation(rotateAnimation);
                nextPageView.startAnimation(rotateAnimation);
                hotWordLoader.load();
                hotWordsLoading = true;
            }
            break;
            
        case R.id.search_history_footerview:
            String message = getString(R.string.search_clear_history_message);
            PromptDialog promptDialog = new PromptDialog(this);
            promptDialog.setTitle(getString(R.string.dialog_title_prompt));
            promptDialog.setMessage(message);
            promptDialog.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Clears the keys, then HistoryTask with false, true saves the empty list. Its
                    // null result empties historyItems and hides the history header and footer.
                    historyKeys.clear();
                    new HistoryTask().execute(false, true);
                    ToastHelper.getInstance(SearchActivity.this).show(R.string.search_clear_success);
                }
            });
            promptDialog.setNegativeButton(getString(R.string.dialog_button_no), null);
            promptDialog.show();
            break;
            
        default:
            break;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current keys on every pause without touching the views.
        new HistoryTask().execute(false, false);
    }

    @Override
    public void onBackPressed() {
        if (fromIntent) {
            super.onBackPressed();
            return;
        }
        // Back returns to the suggestion panel only while results are shown and suggestions are
        // hidden. In every other state the screen closes.
        if (!(resultFrame.isShown() && suggestFrame.getVisibility() == View.GONE)) {
            finish();
            return;
        }
        
        inputEdit.clearFocus();
        resultFrame.setVisibility(View.GONE);
        suggestFrame.setVisibility(View.VISIBLE);
        // If suggestions were showing before the search, the hot sections stay hidden. Otherwise
        // the history list is rebuilt from historyKeys.
        if (showingSuggest) {
            hotSearchLayout.setVisibility(View.GONE);
            hotAppLayout.setVisibility(View.GONE);
        } else {
            hotSearchLayout.setVisibility(View.VISIBLE);
            hotAppLayout.setVisibility(View.VISIBLE);
            historyItems.clear();
            historyItems.addAll(historyKeys);
            setHistoryVisible(false);
            historyAdapter.setItems(historyItems, null);
        }
        
    }
    
    /**
     * Starts a fresh search for key. A null or empty key does nothing. The pending suggestion
     * request is dropped so its reply cannot cover the results.
     */
    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (suggestLoader != null) {
            suggestLoader.cancel();
            suggestLoader = null;
        }
        
        countHeader.setVisibility(View.GONE);
        matchHeader.setVisibility(View.GONE);
        suggestFrame.setVisibility(View.GONE);
        resultFrame.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
        
        // The old request is cancelled and a new adapter replaces the old one, so rows from an
        // earlier keyword never mix with the new results.
        if (resultLoader != null) {
            resultLoader.cancel();
            resultLoader = null;
        }
        Map params = ApiUrls.getCommonParams(true);
        params.put("key", key);
        Type t = new TypeToken<ListResponse<SearchResultTO, ResourceTO>>() { }.getType();
        final Context appCtx = getApplicationContext();
        String url = ApiUrls.getSearchUrl();
        resultLoader = new PagedRequest<ListResponse<SearchResultTO, ResourceTO>, ResourceTO>(appCtx, url, params, t);
        resultAdapter = new SearchResultAdapter(this);
        resultList.setAdapter(resultAdapter);
        loadingFooter.showLoading();
        hasMoreResults = true;
        resultLoader.setCallback(new ApiCallback(appCtx) {

            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public final void onResult(ApiError t) {
                handleResult((ListResponse) t);
            }

            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            @Override
            public final void onResponse(Object t) {
                handleResult((ListResponse) t);
            }
            
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            private void handleResult(ListResponse<SearchResultTO, ResourceTO> t) {
                // The base callback runs first. Nothing touches views after the activity is
                // destroyed.
                super.onResult(t);
                if (hasDestroyed()) {
                    return;
                }
                SearchResultTO result = t == null ? null : t.getData();
                searchInProgress = false;
                if (null != result) {
                    List<ResourceTO> list = result.getList();
                    
                    // Any page after the first, or a first page with items, goes to the list. An
                    // empty first page switches to the empty layout and stops paging.
                    if ((list != null && !list.isEmpty()) || result.getCurrentPage() != 1) {
                        if (list != null) {
                            countHeader.setVisibility(View.VISIBLE);
                            // More pages are expected only when this is not the last page and the
                            // page came back full. For example, page 2 of 5 with 20 of 20 items
                            // continues, while 15 of 20 stops.
                            hasMoreResults = result.getCurrentPage() != result.getTotalPage()
                                    && list.size() >= result.getPageSize();
                            // The count is an estimate for multi-page results. Three pages of 20
                            // show 60 even if the last page is partial. A single page shows its
                            // real size.
                            int count = result.getTotalPage() > 1 ? result.getTotalPage() * result.getPageSize() : list.size();
                            countHeader.setCount(count);
                            // When a game list and urls come back, the first row of page 1 is
                            // removed from the list and bound to the match header, so it does not
                            // also appear below.
                            if (result.getGameList() != null && !result.getGameList().isEmpty()
                                    && result.getUrls() != null && !result.getUrls().isEmpty()) {
                                // 第一个结果显示在匹配标头中
                                if (result.getCurrentPage() == 1 && list.size() > 0) {
                                    ResourceTO topResource = list.remove(0);
                                    matchHeader.setVisibility(View.VISIBLE);
                                    matchHeader.bind(topResource, result.getGameList(), result.getUrls());
                                }
                            } else {
                                // Only page 1 hides the match header. Later pages keep whatever
                                // page 1 set.
                                if (result.getCurrentPage() == 1) {
                                    matchHeader.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        resultList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        hasMoreResults = false;
                    }
                    // When page 1 has fewer than 5 rows, the list may be too short to scroll, so
                    // the button is placed in view directly without the slide.
                    if (result.getCurrentPage() == 1 && (list == null || list.size() < 5)) {
                        embodyView.setTranslationY(0);
                        embodyView.setVisibility(View.VISIBLE);
                    }
                    
                    resultAdapter.addItems(list);
                    // When the reply says there is no next page, the footer shows its end state.
                    if (!result.hasNextPage()) {
                        loadingFooter.showEnd(true);
                    }
                } else {
                    loadingFooter.showEnd(true);
                }
                // The keyboard is hidden after every result, including empty ones.
                hideKeyboard();
            }
            
            @Override
            public final void onError(VolleyError error) {
                super.onError(error);
                if (hasDestroyed()) {
                    return;
                }
                searchInProgress = false;
                // An error stops automatic paging. Only the footer's retry or a status event
                // reloads.
                hasMoreResults = false;
                loadingFooter.showError(error);
            }
        });
        
        // Set before recordKeyword and load, so suggestion replies arriving during the request are
        // ignored.
        searchInProgress = true;
        recordKeyword(key);
        resultLoader.load();
    }
    
    /*
     * 记录关键词
     */
    private void recordKeyword(String key) {
        // Moves an existing key to the front, or drops the oldest when full. For example, a b c d
        // e f plus g gives g a b c d e, and repeating c gives c a b d e f.
        if (!fromIntent) {
            if (historyKeys.contains(key)) {
                historyKeys.remove(key);
            } else {
                if (historyKeys.size() >= MAX_HISTORY_COUNT) {
                    historyKeys.removeLast();
                }
            }
            historyKeys.addFirst(key);
        }
    }
    
    /**
     * A URI with no data does nothing. A search or details URI is turned into a query and marked
     * fromIntent. Any other URI is searched as its full string and recorded.
     */
    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String key = "";
        if (isSearchUri(uri)) {
            key = extractQuery(uri);
            fromIntent = true;
        } else {
            key = uri.toString();
            fromIntent = false;
        }
        search(key);
    }
    
    /**
     * Matches when either the last path segment or the host is search or details. For example, a
     * URI with host search and query q=abc matches.
     */
    private static boolean isSearchUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String first = uri.getLastPathSegment();
        String host = uri.getHost();

        if (first != null && (first.equals("search") || first.equals("details"))) {
            return true;
        }

        return host != null
                && (host.equals("search") || host.equals("details"));
    }
    
    /**
     * A details URI becomes pname: plus its id parameter, for example pname:abc. Any other URI
     * returns its q parameter, and search() ignores that value when it is null or empty.
     */
    private static String extractQuery(Uri uri) {
        String first = uri.getLastPathSegment();
        String host = uri.getHost();
        boolean isDetailsUri = (first != null && first.equals("details"))
                || (host != null && host.equals("details"));

        if (isDetailsUri) {
            return "pname:" + uri.getQueryParameter("id");
        }
        return uri.getQueryParameter("q");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the first recognized phrase and removes every space, so hello world becomes
        // helloworld. Text longer than 30 characters is cut to its first 29 before searching.
        if (requestCode == VOICE_SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> voiceResults = data
                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (voiceResults == null || voiceResults.get(0) == null || voiceResults.get(0).equals("")) {
                return;
            }
            String target = voiceResults.get(0);
            StringBuilder sb = new StringBuilder();
            char[] charArray = target.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                if (charArray[i] != ' ') {
                    sb.append(charArray[i]);
                }
            }
            target = sb.toString();
            if (target.length() > 30) {
                target = target.substring(0, 29);
            }
            inputEdit.setText(target);
            inputEdit.setSelection(target.length());
            search(target);
        }
    }
    
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * Clicks from both lists arrive here, told apart by list id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pid = parent.getId();
        if (pid == R.id.search_history_lv) {
            fromIntent = false;
            // getItem goes through the list's header-wrapping adapter, so the history header row
            // yields null and is skipped. Strings are history keys; the two TO types are
            // suggestions.
            Object item = historyList.getAdapter().getItem(position);
            if (item == null) {
                return;
            }
            String itemStr = null;
            if (item instanceof VendorTO) {
                itemStr = ((VendorTO) item).getName();
            } else if (item instanceof SearchResouceTO) {
                itemStr = ((SearchResouceTO) item).getName();
            } else {
                itemStr = (String) item;
            }
            inputEdit.setText(itemStr);
            inputEdit.setSelection(itemStr.length());
            search(itemStr);
        } else if (pid == R.id.search_result_list) {
            // Rapid repeat taps on results are dropped.
            if (DeviceUtil.isFastClick()) {
                return;
            }
            Object item = resultList.getAdapter().getItem(position);
            if (item instanceof ResourceTO) {
                ResourceTO resourceTO = (ResourceTO) item;
                UiHelper.openResourceDetail(this, resourceTO);
            } else if (item instanceof AdvBannerTO) {
                AdvBannerTO advBannerTO = (AdvBannerTO) item;
                // A banner with a positive resource id opens that detail page. Otherwise a
                // non-empty forward URL opens as a web page. Each path logs its own tracking
                // event.
                if (advBannerTO.getResourceId() > 0) { 
                    UiHelper.openResourceDetail(context, advBannerTO.getResourceType(), advBannerTO.getResourceId());
                    EventTracker.logAdEvent("view", "searchPage", "gameDetail", "bannerAD",
                            advBannerTO.getResourceId(), advBannerTO.getResourceType(), true);
                } else if (!TextUtils.isEmpty(advBannerTO.getForwardUrl())) {
                    UiHelper.openWebPage(context, "", advBannerTO.getForwardUrl());
                    EventTracker.logEventWithLink("view", "searchPage", "", "bannerAD", 0L, 0L,
                            advBannerTO.getForwardUrl());
                }
            }
        }
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean enter = false;
        // Action id 0 is a hardware key with an event attached. Any other id must be the IME
        // search action.
        if (actionId == 0) {
            enter = event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        } else {
            enter = actionId == EditorInfo.IME_ACTION_SEARCH;
        }
        if (enter) {
            // Routes through onClick so the keyboard shares the same rules as the button: the hint
            // fallback, voice search and trimming.
            searchText.performClick();
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        // Emptying the field shows the barcode entry. If no results are on screen, it also
        // restores the hot words and history.
        if (TextUtils.isEmpty(input)) {
            showingSuggest = false;
            clearButton.setVisibility(View.GONE);
            barcodeLayout.setVisibility(View.VISIBLE);
            if (resultFrame.getVisibility() == View.GONE) {
                hotSearchLayout.setVisibility(View.VISIBLE);
                hotAppLayout.setVisibility(View.VISIBLE);
                historyItems.clear();
                historyItems.addAll(historyKeys);
                setHistoryVisible(false);
                historyAdapter.setItems(historyItems, null);
            }
        } else {
            barcodeLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            // Text set by a search already in progress must not start a suggestion request.
            if (searchInProgress) {
                return;
            }
            if (suggestLoader != null) {
                suggestLoader.cancel();
                suggestLoader = null;
            }
            // The input that produced this request is passed to the adapter along with its
            // suggestions.
            final String traceInput = input;
            Map<String, String> params = new HashMap<String, String>();
            params.put("key", input);
            String url = ApiUrls.getSuggestUrl();
            Type t = new TypeToken<SuggestResponse<SearchSuggestTO>>() { }.getType();
            suggestLoader = new SuggestLoader<SuggestResponse<SearchSuggestTO>>(getApplicationContext(), url, params, t);
            suggestLoader.setCallback(new ApiCallback(getApplicationContext()) {

                @Override
                public final void onResult(ApiError t) {
                    handleSuggest((SuggestResponse) t);
                }

                @Override
                public final void onResponse(Object t) {
                    handleSuggest((SuggestResponse) t);
                }
                
                private void handleSuggest(SuggestResponse<SearchSuggestTO> t) {
                    super.onResult(t);
                    // Replies that arrive after a search started, or after destroy, are dropped.
                    if (searchInProgress) {
                        return;
                    }
                    if (hasDestroyed()) {
                        return;
                    }
                    if (null != t) {
                        SearchSuggestTO suggest = t.getData();
                        if (null != suggest) {
                            showingSuggest = true;
                            resultFrame.setVisibility(View.GONE);
                            suggestFrame.setVisibility(View.VISIBLE);
                            hotSearchLayout.setVisibility(View.GONE);
                            hotAppLayout.setVisibility(View.GONE);
                            // historyItems is replaced by vendors first, then resources, skipping
                            // entries without a name.
                            if (!historyItems.isEmpty()) {
                                historyItems.clear();
                            }
                            List<VendorTO> vendors = suggest.getVendors();
                            if (vendors != null && !vendors.isEmpty()) {
                                for (VendorTO vendor : vendors) {
                                    if (!TextUtils.isEmpty(vendor.getName())) {
                                        historyItems.add(vendor);
                                    }
                                }
                            }
                            List<SearchResouceTO> resources = suggest.getResources();
                            if (resources != null && !resources.isEmpty()) {
                                for (SearchResouceTO resource : resources) {
                                    if (!TextUtils.isEmpty(resource.getName())) {
                                        historyItems.add(resource);
                                    }
                                }
                            }
                            // Passing true hides the history header and footer while suggestions
                            // are shown.
                            setHistoryVisible(true);
                            if (historyList.getAdapter() == null) {
                                historyList.setAdapter(historyAdapter);
                            }
                            historyAdapter.setItems(historyItems, traceInput);
                        }
                    }
                }
                
                @Override
                public final void onError(VolleyError error) {
                    super.onError(error);
                }
            });
            
            suggestLoader.load();
            
        }
    }

    @Override
    public void onChildClick(int position) {
        // The position indexes the same hotWords list that setData received.
        String clicked = hotWords.get(position).getName();
        inputEdit.setText(clicked);
        inputEdit.setSelection(clicked.length());
        search(clicked);
    }
    
    @Override
    public final void onDelete(Object item) {
        // Only String items, which are history keys, can be deleted. The list is rebuilt from the
        // remaining keys and the header and footer hide once it is empty.
        if (item instanceof String) {
            if (historyKeys.contains(item)) {
                historyKeys.remove(item);
                historyItems.clear();
                historyItems.addAll(historyKeys);
                setHistoryVisible(false);
                historyAdapter.notifyDataSetChanged();
            }
        }
    }
    
    private void setHistoryVisible(boolean isSuggest) {
        // The history header and footer show only for a non-empty history list, never for
        // suggestions.
        if (historyItems.isEmpty() || isSuggest) {
            historyHeader.setVisibility(View.GONE);
            historyFooter.setVisibility(View.GONE);
        } else {
            historyHeader.setVisibility(View.VISIBLE);
            historyFooter.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected Uri getStatusUri() {
        return StatusUris.mgmtListStatusUri();
    }
    
    @Override
    protected void onStatusChanged() {
        // Status changes redraw result rows and the match header so their displayed state updates.
        super.onStatusChanged();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        if (matchHeader != null) {
            matchHeader.refresh();
        }
    }
    
    /**
     * Takes two Boolean arguments: whether to load (true) or save (false), and whether to refresh
     * the history views afterwards. The work runs in the background and the view update runs on
     * the main thread.
     */
    final class HistoryTask extends AsyncTask<Boolean, Void, LinkedList<Object>> {
        
        private boolean refreshUi;

        @Override
        protected final LinkedList<Object> doInBackground(Boolean... params) {
            return syncHistory(params);
        }

        @Override
        protected final void onPostExecute(LinkedList<Object> result) {
            super.onPostExecute(result);
            // With refresh on, historyItems is replaced by the result. A null result, as from
            // every save or an empty store, leaves the list empty.
            if (refreshUi) {
                historyItems.clear();
                if (result != null && !result.isEmpty()) {
                    historyItems.addAll(result);
                }
                setHistoryVisible(false);
                if (historyList.getAdapter() == null) {
                    historyList.setAdapter(historyAdapter);
                }
                historyAdapter.setItems(historyItems, null);
            }
        }
        
        private LinkedList<Object> syncHistory(Boolean... params) {
            // Callers must pass both flags. A shorter array makes the index lookups fail.
            boolean load = params[0];
            refreshUi = params[1];
            if (load) {
                // Stored as a JSON array of objects with a searchKey field, for example
                // [{"searchKey":"abc"}]. A blank or empty value returns null.
                String historyValue = PreferenceUtil.getInstance(DiguaApp.getInstance()).getString("keySearchHistoryNew", "");
                if (TextUtils.isEmpty(historyValue.trim())) {
                    return null;
                }
                LinkedList<Object> targetList = new LinkedList<Object>();
                try {
                    JSONArray jsonList = new JSONArray(historyValue);
                    int size = jsonList.length();
                    String searchKey = "";
                    for (int i = 0; i < size; i++) {
                        // Reads at most MAX_HISTORY_COUNT entries. Each key is both returned for
                        // display and appended to historyKeys.
                        if (i == MAX_HISTORY_COUNT) {
                            break;
                        }
                        JSONObject history = jsonList.getJSONObject(i);
                        searchKey = history.getString("searchKey");
                        targetList.add(searchKey);
                        historyKeys.add(searchKey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return targetList;
            } else {
                if (historyKeys == null) {
                    return null;
                }
                JSONArray jsonList = new JSONArray();
                JSONObject history = null;
                // Writes every key in list order, newest first, replacing the stored value.
                for (String historyKey : historyKeys) {
                    history = new JSONObject();
                    try {
                        history.put("searchKey", historyKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    jsonList.put(history);
                }
                PreferenceUtil.getInstance(DiguaApp.getInstance()).putString("keySearchHistoryNew", jsonList.toString());
                return null;
            }
        }
        
    }
}
