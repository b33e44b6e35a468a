/*
 * Lists the member's score or coin history page by page. onCreate reads the type from the KEY_TYPE
 * argument, and createRequest turns it into the type parameter of a paged member-record request.
 * The adapter reads the same type to choose which amount each row shows. Each row shows the
 * formatted time, the description cut at the first full-width colon, and a signed amount coloured
 * by its sign.
 */
package com.obmelin.account.center;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.data.api.to.GoldHistoryListTO;
import com.obmelin.data.api.to.GoldHistoryTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseListFragment;
import com.obmelin.util.ViewFinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class GoldHistoryFragment extends BaseListFragment {

    /**
     * Type.SCORE selects score records; any other value selects money records.
     */
    private int contentType;

    /**
     * Formats record times, which are passed to Date as milliseconds since the epoch, in the
     * device's default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static interface Type {
        public final static int SCORE = 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments to be set; a missing KEY_TYPE yields 0, which is Type.SCORE.
        contentType = getArguments().getInt("KEY_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getListView().setDividerHeight(0);
        View header = new View(mContext);
        // A blank header 10dp high adds spacing above the first row, since row dividers are turned
        // off.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DiguaApp.dpToPx(10)));
        getListView().addHeaderView(header);
        return view;
    }

    @Override
    public void onConnectChange() {

    }

    /**
     * Builds device parameters with the current account token and member id, plus a type of score
     * or money.
     */
    @Override
    protected final PagedLoader createRequest() {
        Map<String, String> paramsMap = ApiRequests.buildDeviceParams(mContext, true);
        paramsMap.put("token", AccountManager.getToken());
        paramsMap.put("mid", AccountManager.getMidString());
        if (contentType == Type.SCORE) {
            paramsMap.put("type", "score");
        } else {
            paramsMap.put("type", "money");
        }
        String url = ApiRequests.getMemberRecordUrl();
        return new PagedLoader<GoldHistoryListTO, GoldHistoryTO>(mContext, url, paramsMap, GoldHistoryListTO.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected final BaseAdapter createAdapter(PagedLoader request) {
        return new GoldHistoryAdapter(mContext, request);
    }

    private final class GoldHistoryAdapter extends ModelListAdapter {

        public GoldHistoryAdapter(Context context, PagedLoader<?, GoldHistoryTO> request) {
            super(context, request);
        }

        @Override
        protected final View createItemView(int position, View convertView, ViewGroup parent) {

            GoldHistoryTO goldRecord = (GoldHistoryTO) dataModel.getItem(position);

            // Inflates the row layout only when the list offers no recycled view.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.gold_item, null);
            }
            TextView timeView = (TextView) ViewFinder.findView(convertView, R.id.time);
            TextView descView = (TextView) ViewFinder.findView(convertView, R.id.desc);
            TextView countView = (TextView) ViewFinder.findView(convertView, R.id.count);

            String time = dateFormat.format(new Date(goldRecord.getTime()));

            timeView.setText(time);
            // 摘要注意只保留冒号之前的内容
            String content = goldRecord.getContent() == null ? "" : goldRecord.getContent();
            // Matches only the full-width colon. For example "Sign-in：day 3" becomes "Sign-in",
            // while a colon at index 0, or no colon at all, leaves the text whole.
            int index = content.indexOf("：");
            if (index > 0) {
                content = content.substring(0, index);
            }
            descView.setText(content);

            long count = contentType == Type.SCORE ? goldRecord.getScore() : goldRecord.getCoin();
            // A positive amount shows as "+ 5" in the plus colour; zero shows as "- 0" and -5 as
            // "- 5", both in the minus colour.
            if (count > 0) {
                countView.setText("+ " + String.valueOf(count));

                countView.setTextColor(getResources().getColor(R.color.gold_plus));
            } else {
                countView.setText("- " + String.valueOf(Math.abs(count)));
                countView.setTextColor(getResources().getColor(R.color.gold_minus));
            }


            return convertView;
        }

    }
}
