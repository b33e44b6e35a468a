/*
 * Shows up to six password indicator images from an inflated layout, revealing as many as the
 * digits entered so far.
 */
package pay.winner.cn.paylibrary.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pay.winner.cn.paylibrary.utils.MResource;

public class PawFrame extends LinearLayout {

    /**
     * Filled in order from img_pass1 to img_pass6, so list index i holds indicator i + 1.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    public PawFrame(Context context) {
        super(context);
        initViews();
    }

    public PawFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(MResource.getIdByName(getContext(), "layout", "paw_frame_layout"), this);
        imageViews.add((ImageView) findViewById(MResource.getIdByName(getContext(), "id", "img_pass1")));
        imageViews.add((ImageView) findViewById(MResource.getIdByName(getContext(), "id", "img_pass2")));
        imageViews.add((ImageView) findViewById(MResource.getIdByName(getContext(), "id", "img_pass3")));
        imageViews.add((ImageView) findViewById(MResource.getIdByName(getContext(), "id", "img_pass4")));
        imageViews.add((ImageView) findViewById(MResource.getIdByName(getContext(), "id", "img_pass5")));
        imageViews.add((ImageView) findViewById(MResource.getIdByName(getContext(), "id", "img_pass6")));
    }

    /**
     * Makes indicators 0 to index - 1 visible and the rest invisible: index 0 or less hides all, 3
     * shows the first three, and 6 or more shows all six. INVISIBLE keeps each slot's space, so
     * the row never shifts.
     */
    public void setPasswordShow(int index) {
        for (int i = 0; i < 6; i++) {
            if (i < index) {
                imageViews.get(i).setVisibility(VISIBLE);
            } else {
                imageViews.get(i).setVisibility(INVISIBLE);
            }
        }
    }
}
