/*
 * Shows a paged ranking of active commenters in a sticky-header list, grouped by each user's list
 * date. The fragment builds a PagedLoader for the ranking endpoint and hands it to
 * ActiveUserAdapter. The adapter's loader callback either asks for the next page on code 204 or
 * regroups every loaded item into date sections. Section start indexes and labels live in two
 * fragment fields. The adapter rebuilds them on each update, computes per-user rank numbers from
 * them, and reads them in its SectionIndexer and header methods. Tapping a row opens that user's
 * account center.
 */
package com.obmelin.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.account.CircleAvatarProcessor;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.CommentActiveUserRankListTO;
import com.obmelin.data.api.to.CommentActiveUserTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.CustomListFragment;
import com.obmelin.ui.widget.DGImageView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.obmelin.util.Navigator;
import com.obmelin.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActiveUserRankFragment extends CustomListFragment {

    @Override
    protected final PagedLoader createDataModel() {
        // Paging starts at index 0; further pages are requested only from the adapter's callback,
        // when a response carries code 204.
        String url = ApiRequests.getCommentExpertRankUrl();
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext,
                true);
        PagedLoader<CommentActiveUserRankListTO, CommentActiveUserTO> loader = new PagedLoader<CommentActiveUserRankListTO, CommentActiveUserTO>(
                mContext, url, params, CommentActiveUserRankListTO.class);
        loader.setPageIndex(0);
        return loader;
    }

    @Override
    protected final StickyListHeadersAdapter createListAdapter(
            PagedLoader loader) {
        return new ActiveUserAdapter(loader);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The raw adapter item is passed on unchecked; openUserProfile ignores anything
                // that is not a CommentActiveUserTO.
                Object object = parent.getAdapter().getItem(position);
                openUserProfile(object);
            }
        });
    }

    /**
     * Does nothing for null or for any other type; otherwise forwards the user's id, avatar URL
     * and name to the account center.
     */
    public final void openUserProfile(Object object) {
        if (object != null && object instanceof CommentActiveUserTO) {
            CommentActiveUserTO user = (CommentActiveUserTO) object;
            long MId = user.getUserId();
            String avatarUrl = user.getAvatar();
            String userName = user.getUserName();
            Navigator.openAccountCenter(mContext, MId, avatarUrl, userName);
        }
    }

    /**
     * Distinct date labels in first-appearance order, parallel to sectionPositions; rebuilt by
     * setUsers and read by the header and section methods.
     */
    private String[] sectionTexts;

    /**
     * Start index of each section in the user list, ascending, with the first entry 0 when built
     * by setUsers; null until the first non-empty page arrives.
     */
    private int[] sectionPositions;

    final class ActiveUserAdapter extends BaseAdapter implements
            SectionIndexer, StickyListHeadersAdapter {

        /**
         * Replaced as a whole by setUsers with the loader's accumulated items; null until the
         * first non-empty page.
         */
        private List<CommentActiveUserTO> users;

        public ActiveUserAdapter(final PagedLoader loader) {
            // A 204 code is treated as a page with nothing to show, so the next page is requested
            // at once. A non-empty page rebuilds the adapter from loader.getItems(), the whole
            // list so far, not only this page. Errors leave the current list unchanged.
            loader.addCallback(new DataCallback() {
                @Override
                public void onSuccess(Object result) {
                    CommentActiveUserRankListTO to = (CommentActiveUserRankListTO) result;
                    if (to != null) {
                        if (to.getCode() == 204) {
                            loader.loadMore();
                        } else if (to.getCommentList() != null
                                && !to.getCommentList().isEmpty()) {
                            setUsers(loader.getItems());
                        }
                    }
                }

                @Override
                public void onError(VolleyError ex) {
                }
            });
        }

        @Override
        public final int getCount() {
            return users == null ? 0 : users.size();
        }

        @Override
        public final Object getItem(int position) {
            return users.size() == 0 ? null : users.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, so every field below is set again for each row, including
            // signature visibility, to keep another user's values from showing.
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.comment_activeusers_item, null);
            }
            CommentActiveUserTO user = (CommentActiveUserTO) getItem(position);
            // Rank within the user's date section, assigned in setUsersWithSections, not the raw
            // list index.
            int positon = user.getPositon();
            TextView positonTv = (TextView) ViewFinder.find(convertView,
                    R.id.ranking_number);
            positonTv.setText(String.valueOf(positon));
            int colorId = R.color.comment_ranking_position;
            // Ranks 1 to 3 get the highlight color; every other rank keeps the default.
            switch (positon) {
            case 1:
            case 2:
            case 3:
                colorId = R.color.comment_ranking_position_forward;
                break;
            default:
                break;
            }
            positonTv.setTextColor(getResources().getColor(colorId));
            DGImageView mIcon = (DGImageView) ViewFinder.find(convertView, R.id.avatar);
            ImageLoadUtils.displayImage(mContext, mIcon, user.getAvatar(),
                    CircleAvatarProcessor.getInstance(mContext), R.drawable.account_head_default);
            TextView mName = (TextView) ViewFinder.find(convertView, R.id.user_name);
            // Falls back to the anonymous label when the name is empty or the id is not positive.
            if (TextUtils.isEmpty(user.getUserName())
                    || user.getUserId() <= 0l) {
                mName.setText(R.string.anonymous);
            } else {
                mName.setText(user.getUserName());
            }
            TextView activeinfoTv = (TextView) ViewFinder.find(convertView,
                    R.id.comment_ranking_info);
            // The formatted string is parsed as HTML, so markup in the resource can style the
            // comment count, good rating and reply count.
            activeinfoTv.setText(Html
                    .fromHtml(mContext.getString(
                            R.string.comment_activeuser_ranking_info,
                            user.getCommentCount(), user.getGoodRat(),
                            user.getReplyCount())));
            TextView mSignature = (TextView) ViewFinder.find(convertView,
                    R.id.signature);
            String signature = user.getSignature();
            if (TextUtils.isEmpty(signature)) {
                mSignature.setVisibility(View.GONE);
            } else {
                mSignature.setVisibility(View.VISIBLE);
                mSignature.setText(signature);
            }
            return convertView;
        }

        @Override
        public Object[] getSections() {
            return sectionTexts;
        }

        @Override
        public int getPositionForSection(int section) {
            // Clamps an out-of-range section to the first or last entry.
            if (section >= sectionPositions.length) {
                section = sectionPositions.length - 1;
            } else if (section < 0) {
                section = 0;
            }
            return sectionPositions[section];
        }

        @Override
        public int getSectionForPosition(int position) {
            // Finds the first section start beyond the position; the answer is the section before
            // it. With starts [0,2], position 1 stops at i=1 and gives 0, and position 4 never
            // stops and gives 1. Empty starts give -1.
            for (int i = 0; i < sectionPositions.length; i++) {
                if (position < sectionPositions[i]) {
                    return i - 1;
                }
            }
            return sectionPositions.length - 1;
        }

        @Override
        public View getHeaderView(int position, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.comment_ranking_list_header, null);
            }
            TextView date = (TextView) ViewFinder.find(convertView,
                    R.id.comment_date);
            int section = getSectionForPosition(position);
            // A negative section means no sections exist, so the header text is left as it was.
            if (section >= 0) {
                date.setText(String.valueOf(getSections()[section]));
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the section index, so all rows in one date section share a single
            // sticky header.
            return getSectionForPosition(position);
        }

        private void setUsersWithSections(List<CommentActiveUserTO> users,
                Bundle args) {
            this.users = users;
            // Missing arrays become empty. Every section lookup then returns -1, and ranks follow
            // plain list order.
            sectionPositions = args.getIntArray("SECTION_POSITION");
            sectionTexts = args.getStringArray("SECTION_TEXT");
            if (sectionPositions == null) {
                sectionPositions = new int[0];
            }
            if (sectionTexts == null) {
                sectionTexts = new String[0];
            }

            final int itemCount = this.users.size();
            // Rank is the index minus the section start, plus one, so numbering restarts in each
            // section. With starts [0,2], index 3 falls in section 1 and gets 3 - 2 + 1 = 2.
            for (int i = 0; i < itemCount; i++) {
                CommentActiveUserTO user = this.users.get(i);
                int section = getSectionForPosition(i);
                int position;
                if (section >= 0) {
                    position = i - getPositionForSection(section);
                } else {
                    position = i;
                }
                position++;
                user.setPositon(position);
            }
            // Notified only after users, sections and ranks are all in place, so the redraw sees
            // consistent data.
            notifyDataSetChanged();
        }

        public void setUsers(List<CommentActiveUserTO> users) {
            // Null or empty input keeps the previous list and sections.
            if (users == null || users.isEmpty()) {
                return;
            }
            Bundle args = new Bundle();
            ArrayList<String> sectionTexts = new ArrayList<String>();
            ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
            final int itemCount = users.size();
            // The first occurrence of each label opens a section at that index. Dates A,A,B,B,B
            // give labels [A,B] and starts [0,2]. A label that reappears after another is not
            // added again, so those rows fall into whichever section precedes them by index.
            for (int i = 0; i < itemCount; i++) {
                CommentActiveUserTO user = users.get(i);
                String timeLabel = user.getListDate();
                if (!sectionTexts.contains(timeLabel)) {
                    sectionTexts.add(timeLabel);
                    sectionPositions.add(i);
                }
            }
            // Copied into a primitive int array for Bundle.putIntArray.
            int[] posArray = new int[sectionPositions.size()];

            for (int index = 0; index < posArray.length; index++) {
                posArray[index] = sectionPositions.get(index);
            }
            String[] titleArray = new String[sectionTexts.size()];
            titleArray = sectionTexts.toArray(titleArray);
            // These keys must match the ones read back in setUsersWithSections.
            args.putStringArray("SECTION_TEXT", titleArray);
            args.putIntArray("SECTION_POSITION", posArray);
            setUsersWithSections(users, args);
        }
    }
}
