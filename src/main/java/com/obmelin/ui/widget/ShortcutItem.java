/*
 * A grid cell that shows an icon, a name and a delete control, and takes part in drag and drop
 * between cells. Static fields hold one drop target, a list of locked positions and a swap
 * listener for all instances. They need to be set before a drag starts, because onDragEvent reads
 * them on each event. Cells are identified by their Integer tags, which the drop handler passes to
 * the listener.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.obmelin.R;

public class ShortcutItem extends DGFrameLayout {

    private TextView name;
    private DGImageView image;

    public ShortcutItem(Context context) {
        super(context);
        initViews();
    }

    public ShortcutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates the cell layout into this view, so the image and name lookups must come after
        // it.
        LayoutInflater.from(getContext()).inflate(R.layout.item_grid_shortcut, this);
        this.image = (DGImageView) findViewById(R.id.shortcut_image);
        this.name = (TextView) findViewById(R.id.shortcut_name);
    }

    public final void setIcon(int drawableId) {
        this.image.setImageResource(drawableId);
    }

    public final DGImageView getImage() {
        return this.image;
    }

    public final void setName(String str) {
        this.name.setText(str);
    }


    /** Told when a dragged cell is dropped on another one; both ids are the cells' tags. */
    public interface OnSwapListener {
        /**
         * thiz is the tag of the dragged view, and that is the tag of the view it was dropped on.
         */
        void onSwap(Integer thiz, Integer that);
    }

    /** Drag state shared by all cells, set when a drag starts. */
    private static ShortcutItem dropTarget;
    private static java.util.List<Integer> lockedPositions;
    private static OnSwapListener swapListener;

    public static void setDropTarget(ShortcutItem target) {
        dropTarget = target;
    }

    public static void setLockedPositions(java.util.List<Integer> positions) {
        lockedPositions = positions;
    }

    public static void setOnSwapListener(OnSwapListener listener) {
        swapListener = listener;
    }

    /**
     * Same as setIcon.
     */
    public final void setIconResId(int drawableId) {
        setIcon(drawableId);
    }

    public final void setLabel(String label) {
        setName(label);
    }

    /**
     * Looks the delete view up on each call, so the cell layout must contain it.
     */
    public final void setDeleteVisibility(int visibility) {
        findViewById(R.id.shortcut_delete).setVisibility(visibility);
    }

    /**
     * The drop target (the floating cell) shows the dragged cell's icon while the drag lasts. A drop
     * on another cell swaps the two ids, unless both belong to the locked group the drag started in.
     */
    @Override
    public boolean onDragEvent(android.view.DragEvent event) {
        Object state = event.getLocalState();
        // Returning false for a drag whose local state is not a View tells the framework that this
        // cell wants no more events for that drag.
        if (!(state instanceof View)) {
            return false;
        }
        View dragged = (View) state;
        switch (event.getAction()) {
            case android.view.DragEvent.ACTION_DRAG_STARTED:
                if (this == dropTarget && dragged instanceof ShortcutItem) {
                    // The floating cell reuses the dragged cell's drawable object instead of
                    // loading its own.
                    image.setImageDrawable(((ShortcutItem) dragged).getImage().getDrawable());
                    setVisibility(VISIBLE);
                }
                // Returning true keeps this cell receiving the events of the drag, including the
                // drop.
                return true;
            case android.view.DragEvent.ACTION_DROP:
                Object thiz = dragged.getTag();
                Object that = getTag();
                // Both tags must be Integers and must differ. With locked positions [0, 1],
                // dropping 0 on 1 is ignored, while dropping 0 on 3 calls onSwap(0, 3).
                if (swapListener != null && thiz instanceof Integer && that instanceof Integer && !thiz.equals(that)
                        && !(lockedPositions != null && lockedPositions.contains(thiz) && lockedPositions.contains(that))) {
                    swapListener.onSwap((Integer) thiz, (Integer) that);
                }
                return true;
            case android.view.DragEvent.ACTION_DRAG_ENDED:
                if (this == dropTarget) {
                    // Hides the floating cell once the drag ends, whether or not it was dropped
                    // anywhere.
                    setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }
}
