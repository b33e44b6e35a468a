/*
 * Paged list of the daily comment-expert ranking, grouped under date headers. The fragment
 * supplies the paged request, the parameters and the adapter to its base class, and opens a user's
 * center page when an item is clicked. After each response, the adapter scans every loaded item
 * and records where each list date first appears in the shared sectionPositions and sectionTitles
 * arrays. It then renumbers each item's rank relative to the start of its section. The header and
 * section-index methods read those arrays, so they rely on a response having been processed first.
 */
package app.comment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.api.ApiUrls;
import app.data.request.PageableParams;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.fragment.PagedListFragment;
import app.ui.glide.CircleCropTransformation;
import app.ui.list.PageableAdapter;

import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentActiveUserRankListTO;
import com.obmelin.data.api.to.CommentActiveUserTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论排行榜
 */
public class CommentRankingFragment extends PagedListFragment {

    /**
     * Start index in the item list for each date section, in scan order and index-matched to
     * sectionTitles; onResponse fills it.
     */
    public int[] sectionPositions;

    /**
     * Date text for each section, index-matched to sectionPositions and returned by the adapter as
     * its sections.
     */
    public String[] sectionTitles;

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createDataManager() {
        // The endpoint path is appended to the encrypted API base URI.
        String url = Uri.withAppendedPath(ApiUrls.encryptedApiUri,
                "comment/v74_statCommentExpertRankingDaily")
                .toString();
        Map<String, String> params = app.api.ApiUrls.getOptionalPagedParams(true);
        // An anonymous TypeToken subclass keeps the full generic response type for Gson parsing.
        Type type = new TypeToken<DGPageableTO<CommentActiveUserRankListTO, CommentActiveUserTO>>() {
        }.getType();
        PagedRequest<DGPageableTO<CommentActiveUserRankListTO, CommentActiveUserTO>, CommentActiveUserTO>
                dataManager = new PagedRequest<>(mContext, url, params, type);
        dataManager.addListener(new ResponseHandler<DGPageableTO<CommentActiveUserRankListTO, CommentActiveUserTO>>
                (mContext));
        return dataManager;
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createRepository() {
        return new PageableParams<>();
    }

    @Override
    public PageableAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new CommentRankingAdapter(mContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only CommentActiveUserTO rows open a user center, and they pass the avatar and name
        // along with the id.
        listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if (object != null && object instanceof CommentActiveUserTO) {
                    CommentActiveUserTO to = (CommentActiveUserTO) object;
                    long sellerId = to.getUserId();
                    UiHelper.openUserCenter(mContext, sellerId, to.getAvatar(), to.getUserName());
                }
            }
        });
    }

    public class CommentRankingAdapter
            extends PageableAdapter<DGPageableTO<CommentActiveUserRankListTO, CommentActiveUserTO>,
            CommentActiveUserTO> implements SectionIndexer {

        public CommentRankingAdapter(Context context) {
            super(context);
        }

        @Override
        public long getHeaderId(int position) {
            // Headers are keyed by section index, so all rows with the same date share one header
            // id.
            return getSectionForPosition(position);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            convertView = convertView == null ? ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_ranking_advert, null) : convertView;
            TextView tv = (TextView) UiHelper.findViewCached(convertView, R.id.tv_date);
            // A negative index, meaning a position before the first section start, leaves the date
            // text of the reused view unchanged.
            int index = getSectionForPosition(position);
            if (index >= 0) {
                tv.setText(String.valueOf(this.getSections()[index]));
            }
            return convertView;
        }

        @Override
        public void removeDuplicates(List<CommentActiveUserTO> freshlyDownloaded) {
            // 不做去重
        }

        @Override
        public Object[] getSections() {
            return sectionTitles;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Out-of-range indexes are clamped to the first or last section; with starts
            // {0,10,20}, index 5 returns 20 and -1 returns 0.
            if (sectionIndex >= sectionPositions.length) {
                sectionIndex = sectionPositions.length - 1;
            } else if (sectionIndex < 0) {
                sectionIndex = 0;
            }
            return sectionPositions[sectionIndex];
        }

        @Override
        public int getSectionForPosition(int position) {
            // Finds the first section start past the position and returns the section before it;
            // with starts {0,10,20}, position 0 gives 0, position 12 gives 1, and position 25
            // falls through to 2.
            for (int i = 0; i < sectionPositions.length; i++) {
                if (position < sectionPositions[i]) {
                    return i - 1;
                }
            }
            return sectionPositions.length - 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, so an item's id changes when items shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_ranking_comment, null);
            }
            CommentActiveUserTO t = getItemAt(position);
            // Shows the per-date rank that onResponse wrote into each item.
            int ranking = t.getPositon();
            TextView tvRank = (TextView) UiHelper.findViewCached(convertView, R.id.tv_rank);
            tvRank.setText(String.valueOf(ranking));

            // Ranks 1 to 3 get the highlight color, and every other rank gets the second color.
            int colorId = (ranking == 1 || ranking == 2 || ranking == 3) ? R.color.color_FF667D : R.color
                    .color_71808A;
            tvRank.setTextColor(getResources().getColor(colorId));
            ImageView ivIcon = (ImageView) UiHelper.findViewCached(convertView, R.id.iv_icon);
            UiHelper.loadImage(context, ivIcon, t.getAvatar(),
                    R.drawable.img_center_default_icon, CircleCropTransformation.CircleCropHolder.instance);
            TextView tvNickName = (TextView) UiHelper.findViewCached(convertView, R.id.tv_nick_name);
            // An empty name or a user id of zero or less shows the anonymous label instead.
            if (TextUtils.isEmpty(t.getUserName()) || t.getUserId() <= 0) {
                tvNickName.setText(R.string.button_tube_anonymous);
            } else {
                tvNickName.setText(t.getUserName());
            }

            TextView tvByList = (TextView) UiHelper.findViewCached(convertView, R.id.by_list);
            // Fills the votes string with the comment count, the getGoodRat value and the reply
            // count, in that order.
            StringUtils.setFormattedText(context, R.string.votes, new Object[]{t.getCommentCount(), t
                    .getGoodRat(), t.getReplyCount()}, tvByList);

            TextView tvSign = (TextView) UiHelper.findViewCached(convertView, R.id.tv_sign);

            String sign = t.getSignature();
            // Rows with no signature hide that line, so no blank space is left.
            if (TextUtils.isEmpty(sign)) {
                tvSign.setVisibility(View.GONE);
            } else {
                tvSign.setVisibility(View.VISIBLE);
                tvSign.setText(sign);
            }

            return convertView;
        }

        @Override
        public void onResponse(DGPageableTO<CommentActiveUserRankListTO, CommentActiveUserTO>
                                          dto) {
            // Sections are rebuilt from the whole items list each time, after the base class has
            // handled the response.
            super.onResponse(dto);
            List<CommentActiveUserTO> list = items;
            final Bundle bundle = new Bundle();
            ArrayList<String> sectionTexts = new ArrayList<>();
            ArrayList<Integer> sectionPositions = new ArrayList<>();

            for (int cursor = 0, count = list.size(); cursor < count; cursor++) {
                CommentActiveUserTO ranking = list.get(cursor);
                String listDate = ranking.getListDate();
                // Each date is recorded once, with the index of its first item, through
                // StringUtils.addWithPosition, which gets both lists.
                if (!sectionTexts.contains(listDate)) {
                    StringUtils.addWithPosition(sectionTexts, listDate, cursor, sectionPositions);
                }
            }

            // Unboxes the collected positions into an int array for the Bundle.
            final int[] positions = new int[sectionPositions.size()];
            for (int cursor = 0, count = positions.length; cursor < count; cursor++) {
                positions[cursor] = sectionPositions.get(cursor);
            }

            bundle.putStringArray("SECTION_TEXT", sectionTexts
                    .toArray(new String[sectionTexts.size()]));
            bundle.putIntArray("SECTION_POSITION", positions);
            // The fields are read back from the Bundle, and the null checks below fall back to
            // empty arrays so later lookups get non-null arrays.
            CommentRankingFragment.this.sectionPositions = bundle.getIntArray("SECTION_POSITION");
            sectionTitles = bundle.getStringArray("SECTION_TEXT");
            if (CommentRankingFragment.this.sectionPositions == null) {
                CommentRankingFragment.this.sectionPositions = new int[]{};
            }
            if (sectionTitles == null) {
                sectionTitles = new String[]{};
            }
            // Renumbers each item within its date; with starts {0,2,5}, item 3 is in section 1 and
            // gets 3-2+1=2, while a negative section keeps the plain index plus one.
            for (int i = 0, count = items.size(); i < count; i++) {
                CommentActiveUserTO t = getItemAt(i);
                int section = getSectionForPosition(i);
                int no = i;
                if (section >= 0) {
                    no = i - getPositionForSection(section);
                }
                no += 1;
                t.setPositon(no);
            }
            // Refreshes the list so rows and headers show the new ranks and sections.
            notifyDataSetChanged();
        }
    }
}
