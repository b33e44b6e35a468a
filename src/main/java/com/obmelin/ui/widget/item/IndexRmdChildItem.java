/*
 * Renders one recommended-game row with icon, name, size, comment count, category, tag badge, star
 * rating, gift logo, outline and task info, on top of the download-button handling of
 * DGDownloadBtnFrameLayout. initViews inflates list_index_rmd_child_item and points the base-class
 * fields iconView, downloadBtn and advLayout at views of that layout. Because of this, both
 * constructors run it before callers use the row. Integer codes choose the tag, star and gift-logo
 * resources, and several setters are aliases that forward to the main ones.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.AdvExpandLayout;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;
import com.obmelin.util.FileSizeFormatter;

public class IndexRmdChildItem extends DGDownloadBtnFrameLayout {

    private CornerMarkImageView icon;

    private TextView nameView;

    private TextView sizeView;

    private TextView tagView;

    private TextView commentCountView;

    private TextView categoryView;

    private ImageView starView;

    TextView outlineView;

    TextView taskInfoView;
    
    private View bottomMarginView;

    public IndexRmdChildItem(Context context) {
        super(context);
        initViews();
    }

    public IndexRmdChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_index_rmd_child_item, this, true);
        icon = (CornerMarkImageView) findViewById(R.id.icon);
        // The base class keeps its own iconView reference. Pointing it at the same
        // CornerMarkImageView makes base-class code and getIcon act on one view.
        iconView = icon;
        nameView = (TextView) findViewById(R.id.name);
        sizeView = (TextView) findViewById(R.id.size);
        commentCountView = (TextView) findViewById(R.id.comment_cnt);
        categoryView = (TextView) findViewById(R.id.category);
        tagView = (TextView) findViewById(R.id.tag);
        // The tag starts hidden; only setTag with a positive code shows it.
        tagView.setVisibility(View.GONE);
        // Base class reads downloadBtn and advLayout, so both must be assigned here from
        // this layout.
        downloadBtn = (ListProgressBtn) findViewById(R.id.btn_list);
        starView = (ImageView) findViewById(R.id.star);
        outlineView = (TextView) findViewById(R.id.outline);
        taskInfoView = (TextView) findViewById(R.id.task_info);
        bottomMarginView = findViewById(R.id.bottom_margin);
        advLayout = (AdvExpandLayout) findViewById(R.id.adv_expand);
    }
    
    /**
     * GONE removes the spacer from layout entirely, so the row loses that height rather than
     * keeping a blank gap.
     */
    public final void setBottomMarginVisible(boolean visible) {
        if(visible) {
            bottomMarginView.setVisibility(View.VISIBLE);
        } else {
            bottomMarginView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 任务信息
     * @param info 信息
     */
    public final void setTaskInfo(SpannableStringBuilder info) {
        // Taking a SpannableStringBuilder lets any styled spans in the info appear as built.
        taskInfoView.setText(info);
    }
    
    public final TextView getTaskInfoView(){
     return taskInfoView;   
    }

    public final CornerMarkImageView getIcon() {
        return icon;
    }

    public final void setName(String name) {
        nameView.setText(name);
    }

    public final void setCommentCount(String commentCount) {
        commentCountView.setText(commentCount);
    }

    public final void setCategory(String category) {
        categoryView.setText(category);
    }

    /**
     * Boxes the byte count to Long for FileSizeFormatter.formatSize and shows the string it
     * returns.
     */
    public final void setSize(long size) {
        sizeView.setText(FileSizeFormatter.formatSize(Long.valueOf(size)));
    }

    /**
     * Zero or a negative code hides the tag. Codes 1, 2 and 3 choose the day-recommend, new and
     * update text, each with its own background and text colour. Any other positive code makes the
     * tag visible but changes none of its text, background or colour, so it shows what it held
     * before.
     */
    public final void setTag(int tagNum) {
        if (tagNum > 0) {
            tagView.setVisibility(View.VISIBLE);

            switch (tagNum) {
                case 1: {
                    tagView.setText(R.string.tag_day_recommend);
                    tagView.setBackgroundResource(R.drawable.bg_tag_recommend);
                    tagView.setTextColor(getColorValue(R.color.tag_day_recommend));
                    break;
                }
                case 2: {
                    tagView.setText(R.string.tag_new);
                    tagView.setBackgroundResource(R.drawable.bg_tag_new);
                    tagView.setTextColor(getColorValue(R.color.blue));
                    break;
                }
                case 3: {
                    tagView.setText(R.string.tag_update);
                    tagView.setBackgroundResource(R.drawable.bg_tag_update);
                    tagView.setTextColor(getColorValue(R.color.tag_update));
                    break;
                }
            }
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * setStar, setCommentCnt and setTagType only forward to setStarLevel, setCommentCount and
     * setTag. Changing one of those targets changes both names' behaviour.
     */
    public final void setStar(int starLevel) {
        setStarLevel(starLevel);
    }

    public final void setCommentCnt(String commentCount) {
        setCommentCount(commentCount);
    }

    public final void setTagType(int tagType) {
        setTag(tagType);
    }

    /**
     * Levels 1 to 4 select star_1 to star_4. Level 5 and every other value, including 0, negatives
     * and anything above 5, fall to star_5. The image is set as the view's background.
     */
    public final void setStarLevel(int starLevel) {
        switch (starLevel) {
            case 1:
                starView.setBackgroundResource(R.drawable.star_1);
                break;
            case 2:
                starView.setBackgroundResource(R.drawable.star_2);
                break;
            case 3:
                starView.setBackgroundResource(R.drawable.star_3);
                break;
            case 4:
                starView.setBackgroundResource(R.drawable.star_4);
                break;
            case 5:
            default:
                starView.setBackgroundResource(R.drawable.star_5);
                break;
        }
    }

    /**
     * Codes 1 to 5 load a logo drawable shown to the right of the name. Code 0 and any other code
     * pass null, which removes a logo set earlier. The padding is applied in every case; for
     * example, code 3 shows ic_logo_charge spaced margin_card pixels from the text.
     */
    public final void setGiftLogo(int giftLogo) {
        Drawable logo = null;
        switch (giftLogo) {
            case 0:
                 logo = null;
            break;
            case 1:
                logo = getResources().getDrawable(R.drawable.ic_logo_activi);
                break;
            case 2:
                logo = getResources().getDrawable(R.drawable.ic_logo_ticket);
                break;
            case 3:
                logo = getResources().getDrawable(R.drawable.ic_logo_charge);
                break;
            case 4:
                logo = getResources().getDrawable(R.drawable.ic_logo_gift);
                break;
            case 5:
                logo = getResources().getDrawable(R.drawable.ic_logo_money);
                break;
            default:
                logo = null;
            break;
        }

        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, logo, null);
        nameView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(
                R.dimen.margin_card));
    }

    public final void setOutline(String outline) {
        // TextUtils.isEmpty treats null and an empty string alike, so both hide the outline.
        // INVISIBLE keeps the view's space, so the row height stays the same, and the previous
        // text remains in the hidden view.
        if (!TextUtils.isEmpty(outline)) {
            outlineView.setText(outline);
            outlineView.setVisibility(VISIBLE);
        } else {
            outlineView.setVisibility(INVISIBLE);
        }
    }
}
