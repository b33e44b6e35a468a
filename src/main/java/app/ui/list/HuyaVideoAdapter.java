package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.HuyaVideoTo;

import java.util.List;

/**
 * Grid of channel videos on the video channel home: cover picture and title; a tap goes to the
 * listener.
 */
public class HuyaVideoAdapter extends RecyclerView.Adapter<HuyaVideoAdapter.VideoHolder> {

    public interface OnVideoClickListener {
        void onVideoClick(HuyaVideoTo video);

        /** Same as onVideoClick, under the name the row click listener calls. */
        default void onItemClick(HuyaVideoTo video) {
            onVideoClick(video);
        }
    }

    public List<HuyaVideoTo> videos;
    public OnVideoClickListener listener;

    public HuyaVideoAdapter(List<HuyaVideoTo> videos, OnVideoClickListener listener) {
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        int padding = DiguaApp.dpToPx(4);
        item.setPadding(padding, padding, padding, padding);
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DiguaApp.dpToPx(96)));
        TextView title = new TextView(context);
        title.setMaxLines(2);
        item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new VideoHolder(item, cover, title);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        HuyaVideoTo video = videos.get(position);
        holder.title.setText(video.getVideoTitle());
        List<String> covers = video.getCovers();
        if (covers != null && !covers.isEmpty()) {
            Glide.with(holder.cover.getContext()).load(covers.get(0)).into(holder.cover);
        } else {
            holder.cover.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new ItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;

        public VideoHolder(View itemView, ImageView cover, TextView title) {
            super(itemView);
            this.cover = cover;
            this.title = title;
        }
    }
}
