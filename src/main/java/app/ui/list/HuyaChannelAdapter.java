package app.ui.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.HuyaChannel;

import java.util.List;

/**
 * Grid of game channels on the video channel home: icon and name each; the last entry may be the
 * "more" entry that opens all channels. unusedChannels holds the full channel list.
 */
public class HuyaChannelAdapter extends RecyclerView.Adapter<HuyaChannelAdapter.ChannelHolder> {

    public List<HuyaChannel> channels;
    public List<HuyaChannel> unusedChannels;

    public HuyaChannelAdapter(List<HuyaChannel> channels) {
        this.channels = channels;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DiguaApp.dpToPx(6);
        item.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        int size = DiguaApp.dpToPx(44);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChannelHolder(item, icon, name);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        HuyaChannel channel = channels.get(position);
        holder.name.setText(channel.getResName());
        if (channel.getResIcon() != null) {
            Glide.with(holder.icon.getContext()).load(channel.getResIcon()).into(holder.icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new HuyaChannelClickListener(this, channel));
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    public static class ChannelHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public ChannelHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
