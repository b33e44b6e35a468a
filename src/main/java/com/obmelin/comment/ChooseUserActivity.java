/*
 * Lets the user pick one person to mention. It fetches a paged user list from the server, sorts it
 * by first-spell key with the pinned user under "#", and shows it in a sticky-header list with a
 * letter bar and a search box. Each successful response that has items starts a UserListLoader,
 * which reorders and indexes a copy of the items off the UI thread. The loader then hands the list
 * and its section extras to UserListAdapter. indexSections builds both the adapter's section
 * arrays and the activity's sectionIndex, which letter taps read to jump. Typing filters the
 * adapter's loaded list, and a tap returns the user as an "@name(id) " mention and finishes.
 */
package com.obmelin.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.loader.content.AsyncTaskLoader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.ApiContext;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.LetterBar;
import com.obmelin.ui.widget.LoadingView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.FileSizeFormatter;
import com.obmelin.util.ViewFinder;
import com.dorrevik.libcore.zip.TripleDesCipher;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChooseUserActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, LetterBar.LetterChangeListener,
        LetterBar.LetterSelectionListener {

    private StickyListHeadersListView listView;
    UserListAdapter adapter;
    private LetterBar letterBar;
    /**
     * Maps each section key to the row where its section starts. indexSections replaces it
     * whenever its input list is non-empty, and onLetterSelected reads it to move the list.
     */
    private Map<String, Integer> sectionIndex;
    EditText searchEdit;
    public LoadingView loadingView;
    /**
     * Pager whose items feed each UserListLoader; the retry button reloads through it.
     */
    public PagedLoader<CommUserListTO, CommunicationUserTO> request;
    /**
     * First item of the page-1 response; loadInBackground files every entry with the same id under
     * the "#" key.
     */
    public CommunicationUserTO pinnedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_choose_user_activity);

        setTitle(R.string.comment_choose_users_title);

        listView = (StickyListHeadersListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        adapter = new UserListAdapter(this);
        listView.setAdapter(adapter);

        letterBar = (LetterBar) findViewById(R.id.letterbar);
        letterBar.setOnLetterChangeListener(this);
        letterBar.setSelectionListener(this);

        searchEdit = (EditText) findViewById(R.id.edit_view);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the filter, including clearing the box, and an empty key
                // restores the full loaded list.
                String key = searchEdit.getText().toString();
                if (adapter != null) {
                    adapter.getFilter().filter(key);
                }
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading);
        // Retry reuses the pager built below, with the same parameters and the same callback.
        loadingView.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (request != null) {
                    request.loadData();
                    loadingView.showLoading();
                }
            }
        });

        String url = ApiRequests.getTopicLikeUrl();
        Map<String, String> params = new HashMap<String, String>();
        // device identifiers are encoded with the API key
        String key = ApiContext.getInstance(this).getEncryptKey();
        params.put("im", TripleDesCipher.encrypt(key, DeviceUtils.getImei(this)));
        params.put("wm", TripleDesCipher.encrypt(key, DeviceUtils.getWifiMac(this)));
        params.put("se", TripleDesCipher.encrypt(key, DeviceUtils.getSerial()));
        params.put("imsi", TripleDesCipher.encrypt(ApiContext.getInstance(this).getEncryptKey(), DeviceUtils.getImsi(this)));
        params.put("mid", String.valueOf(AccountManager.getMid()));
        params.put("token", AccountManager.getToken());
        // isGetEditor is sent as the literal string "true"; mid and token come from
        // AccountManager.
        params.put("isGetEditor", "true");
        request = new PagedLoader<CommUserListTO, CommunicationUserTO>(
                this, url, params, CommUserListTO.class);
        // Runs for each pager response; only a body that is not 403 and a non-empty item list lead
        // to a loader.
        request.addCallback(new DataCallback<CommUserListTO>() {
            @Override
            public void onError(VolleyError error) {
                loadingView.showVolleyError(error);
            }

            @Override
            public void onSuccess(CommUserListTO data) {
                long start = System.currentTimeMillis();
                // A null body or a finishing activity ends the callback with no UI change.
                if (null == data || isFinishing()) {
                    return;
                }
                // This checks the code field of the parsed body, so a 403 there is shown as an
                // auth failure even though the request itself succeeded.
                if (data.getCode() == 403) {
                    FileSizeFormatter.handleForbidden(ChooseUserActivity.this);
                    loadingView.showVolleyError(new com.android.volley.AuthFailureError());
                } else if (request.getItems().size() == 0) {
                    loadingView.showErrorType(0);
                } else if (request.getItems().size() > 0) {
                    // Only page 1 sets pinnedUser, so later pages keep the first page's first item
                    // as the pinned one.
                    if (data.getCurrentPage() == 1) {
                        pinnedUser = request.getItems().get(0);
                    }
                    // Each such response starts a new loader over what the pager holds at that
                    // moment.
                    new UserListLoader(ChooseUserActivity.this, request.getItems()).startLoading();

                }
            }
        });
        // The loading view stays up until deliverResult hides it or an error replaces it.
        request.fetch();
        loadingView.showLoading();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current list, which is the filtered one while a search is
        // active.
        CommunicationUserTO user = adapter.getUser(position);
        StringBuilder sb = new StringBuilder();
        sb.append("@");
        sb.append(user.getNickName());
        sb.append("(");
        sb.append(user.getId().toString());
        sb.append(") ");
        Intent intent = new Intent();
        // The mention text goes back to the caller under AT_FRIEND_KEY, trailing space included;
        // e.g. nickname Tom with id 42 gives "@Tom(42) ".
        intent.putExtra("AT_FRIEND_KEY", sb.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onLetterSelected(String letter) {
        // sectionIndex is null until the first index runs, and a letter with no users has no
        // entry; in both cases the list stays where it is.
        if (null != sectionIndex) {
            Integer i = sectionIndex.get(letter);
            if (null != i) {
                listView.setSelection(i);
            }
        }
    }

    /**
     * Orders users by their first-spell key with a collator for Locale.CHINA rather than plain
     * string order. It is built lazily on first use and shared through getInstance.
     */
    static final class SpellComparator implements Comparator<CommunicationUserTO> {
        static Comparator<CommunicationUserTO> instance;
        private RuleBasedCollator collator;

        private SpellComparator() {
            collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
        }

        @Override
        public int compare(CommunicationUserTO lhs, CommunicationUserTO rhs) {
            return collator.compare(lhs.getFirstSpell(), rhs.getFirstSpell());
        }

        public static Comparator<CommunicationUserTO> getInstance() {
            if (null == instance) {
                instance = new SpellComparator();
            }
            return instance;
        }
    }

    /**
     * Scans users sorted by key into the section extras UserListAdapter reads, and assigns
     * sectionIndex. The loader runs it on the loaded list and the filter on each filtered list.
     */
    final Bundle indexSections(List<CommunicationUserTO> users) {
        Bundle extras = new Bundle();
        Bundle sectionCount = new Bundle();
        final List<String> sectionsList = new ArrayList<String>();
        final List<Integer> sectionsPositionList = new ArrayList<Integer>();
        // On null or empty input the extras still carry empty arrays and an empty count bundle,
        // and sectionIndex keeps its previous map.
        if (users != null && !users.isEmpty()) {
            sectionIndex = new HashMap<String, Integer>();
            int position = 0;
            // Input must already be sorted so that each key's rows are contiguous, because the
            // first row seen for a key starts its section. Example: keys A,A,B,C,C give texts
            // [A,B,C], positions [0,2,3] and counts A=2, B=1, C=2.
            for (CommunicationUserTO model : users) {
                String spell = model.getFirstSpell();
                // contains is a linear scan of the section list, so the loop costs users times
                // sections.
                if (!sectionsList.contains(spell)) {
                    sectionsList.add(spell);
                    sectionsPositionList.add(position);
                    sectionIndex.put(spell, position);
                }
                if (sectionCount.containsKey(spell)) {
                    int count = sectionCount.getInt(spell);
                    count++;
                    sectionCount.putInt(spell, count);
                } else {
                    sectionCount.putInt(spell, 1);
                }
                position++;
            }
        }
        // Bundle stores int[] directly, so the boxed positions are copied into a primitive array.
        int[] positions = new int[sectionsPositionList.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = sectionsPositionList.get(i);
        }
        // These extras keys must match the ones UserListAdapter.applySections reads.
        extras.putStringArray("SECTION_TEXT",
                sectionsList.toArray(new String[sectionsList.size()]));
        extras.putIntArray("SECTION_POSITION", positions);
        extras.putBundle("SECTION_COUNT", sectionCount);
        return extras;
    }

    /**
     * Sorts and indexes a copy of the pager's items in the background, then hands the result to
     * the adapter. It is started directly with startLoading, and forceLoad in onStartLoading makes
     * each start run a fresh load.
     */
    public final class UserListLoader extends AsyncTaskLoader<List<CommunicationUserTO>> {

        private List<CommunicationUserTO> users;
        /**
         * Section extras that loadInBackground writes and deliverResult passes to the adapter with
         * the list they describe.
         */
        private Bundle extras;

        @Override
        public void deliverResult(List<CommunicationUserTO> data) {
            super.deliverResult(data);
            // Nothing is shown once the activity is finishing. Otherwise the letter bar appears,
            // the spinner is hidden, and the sorted list replaces the adapter's data.
            if (!isFinishing() && null != loadingView && null != adapter) {
                letterBar.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                adapter.setData(data, extras);
            }
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        /**
         * This runs off the UI thread. It reorders its own copy of the pager's list, but the
         * entries are shared, so the "#" key it sets on pinned entries changes them in place. It
         * also assigns sectionIndex, which onLetterSelected reads on the UI thread.
         */
        @Override
        public List<CommunicationUserTO> loadInBackground() {
            long start = System.currentTimeMillis();
            if (pinnedUser != null) {
                // the pinned user goes under "#"; a later entry with its id replaces the first one
                CommunicationUserTO pinned = null;
                // Every entry with the pinned id gets "#", including the one at index 0, and
                // pinned ends as the last match found after index 0. Example: ids [7a,3,7b] with
                // pinned id 7 mark both 7s; remove(0) gives [3,7b], remove(7b) gives [3], and add
                // gives [7b,3].
                for (int i = 0; i < users.size(); i++) {
                    CommunicationUserTO user = users.get(i);
                    if (user.getId().equals(pinnedUser.getId())) {
                        user.setFirstSpell("#");
                        if (i != 0) {
                            pinned = user;
                        }
                    }
                }
                if (pinned != null) {
                    users.remove(0);
                    users.remove(pinned);
                    users.add(0, pinned);
                }
            }
            // Sorting after pinning regroups everyone by key; the collator decides where "#" falls
            // relative to the other keys.
            Collections.sort(users, SpellComparator.getInstance());
            // The extras are built from exactly the list returned, so deliverResult can hand both
            // over together.
            extras = indexSections(users);
            return users;
        }

        public UserListLoader(Context context, List<CommunicationUserTO> users) {
            super(context);
            // The copy is made on the calling thread when the loader is built, so later changes to
            // the pager's list do not affect this load.
            this.users = new ArrayList<CommunicationUserTO>(users);
        }
    }

    /**
     * Backs the sticky list. It holds the shown list, the full list that list was filtered from,
     * and the section arrays from indexSections. Sticky headers group rows by getHeaderId, which
     * is the row's section index, and the filter swaps the shown list and its sections together.
     */
    final class UserListAdapter extends BaseAdapter implements Filterable,
            SectionIndexer, StickyListHeadersAdapter {

        private List<CommunicationUserTO> users;
        private Context context;
        private UserFilter filter;
        /**
         * Full list from the last setData; each query filters this list, never the shown one.
         */
        private List<CommunicationUserTO> originalUsers;
        private int[] sectionPositions;
        private String[] sectionTexts;
        private Bundle sectionCounts;

        public UserListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.at_user_list_item, null);
            }
            CommunicationUserTO user = getUser(position);

            DGImageView icon = (DGImageView) ViewFinder.find(convertView, R.id.user_icon);
            // Avatar image goes through ImageLoadUtils with a circle processor and the default
            // head drawable.
            ImageLoadUtils.loadImageWithCallback(context, icon, user.getAvatar(),
                    CircleAvatarProcessor.getInstance(context), R.drawable.account_head_default);
            TextView userName = (TextView) ViewFinder.find(convertView, R.id.user_name);
            StringBuilder text = new StringBuilder();
            text.append(user.getNickName());
            text.append("(");
            text.append(user.getId().toString());
            text.append(")");
            userName.setText(text.toString());
            return convertView;
        }

        public void setData(List<CommunicationUserTO> users, Bundle extras) {
            this.users = users;
            // Both fields take the same list, so after a new load the full list is shown until the
            // filter runs again.
            originalUsers = users;

            // applySections runs before the defaults, so a key missing from the extras leaves a
            // null that the defaults below replace.
            if (extras != null) {
                applySections(extras);
            }

            // With empty positions, getSectionForPosition returns -1 and getSections an empty
            // array, so rows still draw, but without header text.
            if (sectionPositions == null) {
                sectionPositions = new int[0];
            }

            if (sectionTexts == null) {
                sectionTexts = new String[0];
            }

            if (sectionCounts == null) {
                sectionCounts = new Bundle();
            }

            notifyDataSetChanged();

        }

        private void applySections(Bundle extras) {
            sectionPositions = extras.getIntArray("SECTION_POSITION");
            sectionTexts = extras.getStringArray("SECTION_TEXT");
            sectionCounts = extras.getBundle("SECTION_COUNT");
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the index of the last section that starts at or before position. Example:
            // positions [0,3,7] and position 5 stop at i=2 and give 1; position 9 passes all three
            // and gives 2.
            for (int i = 0; i < sectionPositions.length; i++) {
                if (position < sectionPositions[i]) {
                    return i - 1;
                }
            }

            return sectionPositions.length - 1;
        }

        @Override
        public int getPositionForSection(int section) {
            int section_new = section;
            // Clamps out-of-range sections: with three sections, 5 gives section 2's start and -1
            // gives section 0's.
            if (section >= sectionPositions.length) {
                section_new = sectionPositions.length - 1;
            } else if (section < 0) {
                section_new = 0;
            }

            return sectionPositions[section_new];
        }

        @Override
        public long getHeaderId(int position) {
            // Rows in the same section share this id, and that is how the sticky list decides
            // where a header begins.
            return getSectionForPosition(position);
        }

        @Override
        public Object[] getSections() {
            return sectionTexts;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.manage_list_category_header, null);
            }
            TextView id = (TextView) ViewFinder.find(convertView, R.id.text);
            int value = getSectionForPosition(position);
            // -1 means there are no sections, and the recycled header keeps its old text.
            if (value >= 0) {
                id.setText(String.valueOf(getSections()[value]));
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // Zero before the first setData.
            return null == users ? 0 : users.size();
        }

        public CommunicationUserTO getUser(int paramInt) {
            return null == users ? null : users.get(paramInt);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        @Override
        public Filter getFilter() {
            // One filter is created lazily and reused for every query.
            if (null == filter) {
                filter = new UserFilter();
            }
            return filter;
        }

        final class UserFilter extends Filter {

            /**
             * This runs on the Filter worker thread. The unfiltered source is the list last passed
             * to setData, and every query filters that list.
             */
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                // An empty FilterResults has null values and count 0, which publishResults turns
                // into an empty, invalidated adapter.
                if (originalUsers == null) {
                    // nothing loaded yet
                    return results;
                }
                if (TextUtils.isEmpty(prefix)) {
                    results.values = originalUsers;
                    results.count = originalUsers.size();
                } else {
                    // Matching is case-insensitive on the nickname as a substring, but the id must
                    // start with the query. Example: "Li" becomes "li" and matches nickname
                    // "Alice"; "12" matches id 1203 but not 3120.
                    String prefixString = prefix.toString().toLowerCase();
                    final List<CommunicationUserTO> values = originalUsers;
                    final List<CommunicationUserTO> newValues = new ArrayList<CommunicationUserTO>();
                    // Matches keep the source's sorted order, so indexSections can still group
                    // them into contiguous sections.
                    for (CommunicationUserTO value : values) {
                        if (value.getNickName().toLowerCase().contains(prefixString) ||
                                value.getId().toString().startsWith(prefixString)) {
                            newValues.add(value);
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so the list and its sections change
                // together before the notify.
                users = (List<CommunicationUserTO>) results.values;
                applySections(indexSections(users));
                // A result with no rows invalidates the adapter instead of only signalling a
                // change.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }
    }


}
