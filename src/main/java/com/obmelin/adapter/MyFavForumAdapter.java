/*
 * Shows the user's favourite forums with an icon, name, hot index, topic count and reply count,
 * from a list filled by addItems and emptied by clear. Topic and reply counts above 10000 are
 * shown in units of ten thousand, with at most one decimal place, through string resources.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.MyBbsItemTO;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.util.ViewFinder;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public final class MyFavForumAdapter extends BaseAdapter {

    /**
     * Starts empty; addItems and clear each change it and then refresh the list.
     */
    private List<MyBbsItemTO> items;
    private Context context;

    public MyFavForumAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<MyBbsItemTO>();
    }
    
    public void addItems(List<MyBbsItemTO> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    
    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    private MyBbsItemTO getEntry(int position) {
        return items.get(position);
    }
    
    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read by position from the backing list, so position must be below getCount.
        MyBbsItemTO entry = getEntry(position);
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_fav_forum, null);
        } else {
            view = convertView;
        }
        DGImageView ivIcon = ViewFinder.find(view, R.id.icon);
        TextView tvName = ViewFinder.find(view, R.id.tv_name);
        TextView tvHotCount = ViewFinder.find(view, R.id.tv_hot_count);
        
        TextView tvTopicCount = ViewFinder.find(view, R.id.tv_topic_count);
        TextView tvReplyCount = ViewFinder.find(view, R.id.tv_reply_count);
        
        ImageLoadUtils.loadImage(context, ivIcon, entry.getIcon());
        tvName.setText(entry.getForumName());

        // Appending an empty string passes a String to setText, not an int that would be read as a
        // resource id.
        tvHotCount.setText(entry.getHotIndexCnt() + "");
        tvTopicCount.setText(getTopicCntString(context, entry.getThreadCount()));
        tvReplyCount.setText(getReplyCntString(context, entry.getPostCount()));
        
        return view;
    }
    
    /**
     * Counts above 10000 are divided by 10000 and formatted with up to one fraction digit, e.g.
     * 25300 gives 2.5 and 30000 gives 3. The result fills ten_thousand_format and then
     * topic_count. A count of exactly 10000 or less goes straight into topic_count.
     */
    private static String getTopicCntString(Context context, long threadCnt) {
        String str;
        if (threadCnt > 10000) {
            // The number format follows the default locale, so the decimal separator and grouping
            // depend on device settings.
            NumberFormat nf = java.text.NumberFormat.getInstance();
            nf.setMinimumFractionDigits(0);
            nf.setMaximumFractionDigits(1);
            String strCnt = context.getString(R.string.ten_thousand_format, nf.format(threadCnt * 1.0f / 10000));
            str = context.getString(R.string.topic_count, strCnt);
        } else {
            str = context.getString(R.string.topic_count, threadCnt);
        }
        return str;
    }
    
    /**
     * Same rule as getTopicCntString but with reply_count; e.g. 10001 becomes 1.0001, which rounds
     * to 1.
     */
    private static String getReplyCntString(Context context, long postCnt) {
        String str;
        if (postCnt > 10000) {
            NumberFormat nf = java.text.NumberFormat.getInstance();
            nf.setMinimumFractionDigits(0);
            nf.setMaximumFractionDigits(1);
            String strCnt = context.getString(R.string.ten_thousand_format, nf.format(postCnt * 1.0f / 10000));
            str = context.getString(R.string.reply_count, strCnt);
        } else {
            str = context.getString(R.string.reply_count, postCnt);
        }
        return str;
    }

}
