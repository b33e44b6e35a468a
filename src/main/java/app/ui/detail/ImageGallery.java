/*
 * Horizontal image strip for detail screens. The constructor wires a RecyclerView with an adapter
 * and a start-aligning snap helper. setImages stores the URL list and has Glide load the first
 * image as a bitmap; the size target then sets imageWidth and imageHeight and hands the list to
 * the adapter. Because the adapter stays empty until then, every holder is created after the sizes
 * are known.
 */
package app.ui.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.geetest.UiHelper;

import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGallery {
    public List<String> imageUrls;

    public RecyclerView imageList;
    public ImageAdapter adapter;
    public Context context;
    public int spacing;
    /**
     * Set by the size target from the screen's short side; both stay zero until the first image
     * has loaded.
     */
    public int imageWidth;
    public int imageHeight;

    public ImageGallery(Context context, View root) {
        this.context = context;
        // Without a root view nothing is wired and adapter stays null, so setImages must not be
        // used on such a gallery.
        if (root != null) {
            this.imageList = root.findViewById(R.id.image_list);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.imageList.setLayoutManager(layoutManager);
            adapter = new ImageAdapter(context);
            this.imageList.setAdapter(adapter);
            this.imageList.setNestedScrollingEnabled(false);
            new CenterSnapHelper().attachToRecyclerView(imageList);


        }
    }

    public void setImages(List<String> images) {
        // Null or empty input is ignored, and the images already shown stay in place.
        if (images == null || images.isEmpty()) {
            return;
        }
        imageUrls = images ;
        String url = imageUrls.get(0);
        // The 16dp gap is added to each item's width.
        spacing = DiguaApp.dpToPxWithContext(context, 16);
        // the first image is loaded as a bitmap only to measure the item size
        Glide.with(context).load(url).asBitmap().into(new ImageSizeTarget(this));
    }


    public class ImageHolder extends RecyclerView.ViewHolder {
        public final ImageGallery gallery = ImageGallery.this;
        public ImageView image;
        public View container;

        public ImageHolder(View item) {
            super(item);
            this.container = item;
            // Each item is as wide as the image plus spacing: with imageWidth 810 and a 48px
            // spacing, an item is 858px wide. The MATCH_PARENT height is replaced right away by
            // imageHeight.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(imageWidth +
                    spacing, ViewGroup.LayoutParams.MATCH_PARENT);
            params.height = imageHeight;
            container.setLayoutParams(params);
            this.image = (ImageView) item.findViewById(R.id.preview_image);
        }
    }


    public class ImageAdapter extends RecyclerView.Adapter {

        public Context context;
        public List<String> items = new ArrayList<>();

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = View.inflate(this.context,
                    R.layout.old_item_resource_preview_item, null);
            return new ImageHolder(layout);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ImageHolder holder = (ImageHolder) viewHolder;
            String item = items.get(position);
            View container = holder.container;
            if (null != container) {
                UiHelper.loadImageCore(container.getContext(), holder.image, item, false, R.drawable.resource_default_image);
                // The clicked URL is passed along so the preview can open at that image's index in
                // the full list.
                container.setOnClickListener(new PreviewClickListener(holder, item));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
