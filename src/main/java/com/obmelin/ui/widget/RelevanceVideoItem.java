/*
 * Inflates a related-video card and offers setters that write title, author, play count and a
 * formatted duration into its text views. setDuration turns seconds into a clock string through
 * appendTime, which zero-pads each part.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;

public class RelevanceVideoItem extends FrameLayout {
    public ImageView coverImage;
    public TextView durationView;
    public TextView titleView;
    public TextView playCountView;
    public TextView authorView;


    public RelevanceVideoItem(Context context) {
        this(context, null);
    }

    public RelevanceVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relevance_video_item, this);
        coverImage = findViewById(R.id.relevance_video_cover);
        durationView = findViewById(R.id.relevance_video_duration_count);
        titleView = findViewById(R.id.relevance_video_title);
        playCountView = findViewById(R.id.relevance_video_play_count);
        authorView = findViewById(R.id.relevance_video_author);
    }


    public ImageView getCoverImage() {
        return coverImage;
    }

    public void setAuthor(String author){
        authorView.setText(author);
    }

    /**
     * Appends the value zero-padded to two digits, then the separator if one is given. A negative
     * value adds nothing, which is how the hour part is left out.
     */
    public final void appendTime(StringBuilder sb, int value, String stuff) {
        if (value < 0) {
            return;
        }
        if (value < 10) {
            sb.append("0");
        }

        sb.append(value);

        if (stuff != null) {
            sb.append(stuff);
        }
    }

    public void setDuration(long duration){
        String time;
        // The input is in seconds: multiplying by 1000 and dividing back leaves it unchanged.
        // Anything under one second, including zero or a negative value, shows an empty string.
        duration = duration*1000;
        if (duration < 1000) {
            time = "";
        } else {
            duration = duration / 1000;
            // Example: 3725 s gives 1 h, 2 min and 5 s, shown as "01:02:05"; 125 s has no hours
            // and shows "02:05".
            long diffHour = duration / 60 / 60;
            long diffMinute = duration / 60 % 60;
            long diffSecond = duration % 60;
            StringBuilder sb = new StringBuilder();
            // 小时大于0，才显示小时
            appendTime(sb, (int) diffHour > 0 ? (int) diffHour : -1, ":");
            // Minutes always appear, even when zero, so 7 s shows "00:07".
            appendTime(sb, (int) diffMinute, ":");
            appendTime(sb, (int) diffSecond, null);
            time = sb.toString();
        }
        durationView.setText(time);
    }

    public void setPlayCount(int count){
        // The count is formatted into the string resource, which supplies the surrounding text.
        playCountView.setText(getContext().getString(R.string.relevance_video_item_play_count_view_text, count));
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
}
