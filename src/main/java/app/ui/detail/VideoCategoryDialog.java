/*
 * Bottom sheet that shows video categories in a three-column grid. The given callback is passed to
 * DismissRunnableListener, which is installed as the dismiss listener; the adapter and category
 * list are not filled here.
 */
package app.ui.detail;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.TagAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.VideoCategoryTo;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class VideoCategoryDialog extends BottomSheetDialog {

    public RecyclerView recyclerView;
    public TagAdapter adapter;
    public List<VideoCategoryTo> categories;

    public interface CategoryListener {
    }

    public VideoCategoryDialog(Context context, Runnable callback) {
        super(context);
        setContentView(R.layout.dialog_video_category);
        View view = getWindow().findViewById(R.id.design_bottom_sheet);
        // Clears the sheet container's default background, so only the layout's own background is
        // visible.
        view.setBackgroundResource(android.R.color.transparent);

        recyclerView = (RecyclerView) findViewById(R.id.categoryList);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);

        setOnDismissListener(new DismissRunnableListener(this, callback));
    }

}
