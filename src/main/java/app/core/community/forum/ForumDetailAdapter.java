/*
 * Fills the forum detail list: text items go into a title TextView, and image items are loaded
 * with Glide and open a preview when tapped. The adapter keeps the context and the full list of
 * image URLs, so its inner delegate classes and the listeners they create can reach both.
 */
package app.core.community.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.geetest.UiHelper;

import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailAdapter extends BaseMultiTypeAdapter<ListItem> {

    public Context context;

    /**
     * Read by PreviewClickListener to find the tapped image's position and to pass the whole set
     * to the preview.
     */
    public ArrayList<String> imageUrls;

    public ForumDetailAdapter(Context context, List<ListItem> items, ArrayList<String> imageUrls) {
        super(context, items);
        this.context = context;
        this.imageUrls = imageUrls;
    }


    /**
     * Runs rows of view type 2; it keeps the title view found in initViews for later binds.
     */
    public class TextDelegate implements ItemDelegate {
        public TextView titleView;

        @Override
        public View inflateView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.forum_detail_text, parent, false);
        }

        @Override
        public void initViews(View view, int viewType) {
            titleView = view.findViewById(R.id.title);
        }

        @Override
        public void bind(int index, Object item, int viewType) {
            ListItem forumText = (ListItem) item;
            // The item must be a ForumTextItem, or this cast throws.
            titleView.setText(((ForumTextItem) forumText).text);
        }
    }


    /**
     * Runs rows of view type 1; the image view found in initViews is filled later by
     * ImageLoadListener, not directly here.
     */
    public class ImageDelegate implements ItemDelegate {

        // enclosing adapter, read by the click listener
        final ForumDetailAdapter adapter = ForumDetailAdapter.this;

        public ImageView imageView;

        @Override
        public View inflateView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.forum_detail_image, parent, false);
        }

        @Override
        public void initViews(View view, int viewType) {
            imageView = view.findViewById(R.id.image);
        }

        @Override
        public void bind(int index, Object item, int viewType) {
            ForumImageItem image = (ForumImageItem) item;
            String imageUrl = image.url;
            // The bitmap is only fetched at screen size here; ImageLoadListener receives it, sizes
            // the view from its dimensions, then calls displayGif or displayImage to actually show
            // the URL.
            Glide.with(context).load(imageUrl).asBitmap().listener(new ImageLoadListener(this, imageUrl))
                    .into(DiguaApp.screenShortSide, DiguaApp.screenLongSide);

            // Replaced on every bind, so a recycled row always previews the URL it now shows.
            imageView.setOnClickListener(new PreviewClickListener(this, imageUrl));
        }

        protected void displayGif(String path) {
            // The GIF load is skipped when UiHelper reports the context as dead.
            boolean abort = UiHelper.isContextDead(context);
            if (!abort) {
                Glide.with(context).load(path).asGif().into(imageView);
            }
        }

        protected void displayImage(String path) {
            // Non-GIF images go through UiHelper with a placeholder drawable.
            UiHelper.loadImageWithPlaceholder(context, imageView, path, false, R.drawable.image_placeholder);
        }
    }
}
