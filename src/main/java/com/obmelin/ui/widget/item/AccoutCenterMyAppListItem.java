/*
 * Shows one list row for a ResourceTO: it inflates a row layout and keeps references to its icon,
 * text, rating, outline, sales-status and delete views. Callers fill the row through the setters,
 * store the row's resource with setResource and register a DeleteListener. A tap on the delete
 * view hands that stored resource to the listener. Each setter only changes its own views, so a
 * reused row keeps whatever earlier calls set until it is set again.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGFrameLayout;
import com.obmelin.util.FileSizeFormatter;

public class AccoutCenterMyAppListItem extends DGFrameLayout implements View.OnClickListener {

    private CornerMarkImageView icon;

    private TextView name;

    private TextView categoryName;

    private TextView size;

    private ListBtn listButton;

    private ImageView star;

    private TextView outline;

    private ResourceTO resource;

    private AccoutCenterMyAppListItem.DeleteListener deleteListener;

    private View deleteView;
    
    private View outlineLayout;
    
    private TextView salesStatus;

    public AccoutCenterMyAppListItem(Context context) {
        super(context);
        initViews();
    }

    public AccoutCenterMyAppListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating with this as root attaches the layout to the row, so the findViewById lookups
     * below must run after it; the layout must contain delete_view, or the click registration
     * fails.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.myapp_list_item_layout, this);
        icon = (CornerMarkImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        categoryName = (TextView) findViewById(R.id.category_name);
        size = (TextView) findViewById(R.id.size);
        listButton = (ListBtn) findViewById(R.id.btn_list);
        star = (ImageView) findViewById(R.id.star);
        outline = (TextView) findViewById(R.id.outline);
        deleteView = findViewById(R.id.delete_view);
        deleteView.setOnClickListener(this);
        outlineLayout = findViewById(R.id.outline_layout);
        salesStatus = (TextView) findViewById(R.id.sales_status);
    }

    @Override
    public void onClick(View v) {
        // Only the delete view is registered with this handler, so other ids fall through to the
        // empty default.
        switch (v.getId()) {
            case R.id.delete_view:
                if (null != deleteListener) {
                    // Passes whatever setResource last stored, which is null if it was never
                    // called.
                    deleteListener.onDelete(resource);
                }
                break;
            default:
                break;
        }

    }

    public final CornerMarkImageView getIcon() {
        return icon;
    }

    public final void setName(String name) {
        this.name.setText(name);
    }

    public final void setSize(long size) {
        // The raw long goes to FileSizeFormatter unchanged, and its result is shown as is.
        this.size.setText(FileSizeFormatter.format((size)));
    }

    public final void setCategoryName(String name) {
        this.categoryName.setText(name);
    }

    public final ListBtn getListButton() {
        return listButton;
    }

    public final void setStar(int star) {
        // Values 1 to 4 pick the matching drawable; every other value, such as 0, -1 or 7, falls
        // to star_5.
        switch (star) {
            case 1:
                this.star.setImageResource(R.drawable.star_1);
                break;
            case 2:
                this.star.setImageResource(R.drawable.star_2);
                break;
            case 3:
                this.star.setImageResource(R.drawable.star_3);
                break;
            case 4:
                this.star.setImageResource(R.drawable.star_4);
                break;
            default:
                this.star.setImageResource(R.drawable.star_5);
                break;
        }
    }

    public final void setOutline(String outline) {
        // Null and "" both hide the whole outline layout, and the old text stays in the hidden
        // view.
        if(TextUtils.isEmpty(outline)) {
            this.outlineLayout.setVisibility(GONE);
        } else {
            this.outlineLayout.setVisibility(VISIBLE);
            this.outline.setText(outline);
        }
    }

    public final void setResource(ResourceTO resource) {
        this.resource = resource;

    }

    public final void setDeleteListener(AccoutCenterMyAppListItem.DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener {
        void onDelete(ResourceTO resource);
    }

    public final void hideDeleteView() {
        // INVISIBLE keeps the view's space in the row, unlike GONE.
        deleteView.setVisibility(View.INVISIBLE);
    }

    public final void setSalesStatus(boolean isOnSale) {
        // The size and status views swap: true shows the account_center_sale_out string and hides
        // the size, false shows the size again.
        if(isOnSale) {
            this.salesStatus.setVisibility(View.VISIBLE);
            this.size.setVisibility(View.GONE);
            this.salesStatus.setText(getResources().getString(R.string.account_center_sale_out));
        } else {
            this.size.setVisibility(View.VISIBLE);
            this.salesStatus.setVisibility(View.GONE);
        }
    }

}
