/*
 * Feeds an Android list with one image row per URL in the public items field. Each row reuses its
 * ImageView through an ImageHolder stored as the view tag, so findViewById runs only for new rows.
 * Every bind sets the image height from itemHeight and loads the URL through UiHelper with a fixed
 * placeholder drawable.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.geetest.UiHelper;

import com.obmelin.R;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public Context context;
    public List<String> items;
    /**
     * Row image height in pixels, truncated to int when applied, so 180.7 gives 180. If the caller
     * never sets it, it stays 0 and the images get zero height.
     */
    public float itemHeight;

    public ImageListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder imageHolder;
        if (convertView == null) {
            imageHolder = new ImageHolder();
            convertView = inflater.inflate(R.layout.list_item_img, null);
            imageHolder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(imageHolder);
        } else {
            // Only views inflated above carry an ImageHolder tag, so any recycled view passed in
            // must come from this adapter.
            imageHolder = (ImageHolder) convertView.getTag();
        }

        String url = null;
        if (items != null) {
            url = items.get(position);
        }

        // New layout params on every bind, so a recycled row picks up a changed itemHeight.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeight);
        imageHolder.imageView.setLayoutParams(lp);
        UiHelper.loadImage(context, imageHolder.imageView, url, false, R.drawable.dgyx_cf_config_bg);

        return convertView;
    }

    public static class ImageHolder {
        public ImageView imageView;
    }
}
