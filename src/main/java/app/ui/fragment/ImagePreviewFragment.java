package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.obmelin.R;
import com.obmelin.ui.widget.TouchImageView;

import java.util.ArrayList;

/**
 * One page of the full-screen image gallery: loads the image at "fragmentPosition" of the "list"
 * argument into a zoomable view, with a spinner until it arrives.
 */
public class ImagePreviewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_preview, container, false);
        TouchImageView image = (TouchImageView) root.findViewById(R.id.image);
        ProgressBar progress = (ProgressBar) root.findViewById(R.id.progress);
        Bundle args = getArguments();
        ArrayList<String> urls = args == null ? null : args.getStringArrayList("list");
        int position = args == null ? 0 : args.getInt("fragmentPosition");
        if (urls != null && position >= 0 && position < urls.size()) {
            Glide.with(getActivity()).load(urls.get(position)).into(new ZoomImageTarget(this, image, progress, image));
        } else {
            progress.setVisibility(View.GONE);
        }
        return root;
    }
}
