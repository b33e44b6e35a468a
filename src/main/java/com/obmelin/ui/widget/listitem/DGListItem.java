/*
 * One list row that holds four row layouts, all added hidden, and shows one of them depending on
 * the data type and the id prefix passed to setItemType. Most setters forward values to one or
 * more children and turn null strings into empty text. setIcon and getImageView choose their
 * target by which child is visible at that moment, so setItemType must run before them for each
 * item.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obmelin.R;
import com.obmelin.data.to.type.DataType;
import com.obmelin.download.ManagedItemStatus;
import com.obmelin.ui.widget.DGRelativeLayout;

public class DGListItem extends DGRelativeLayout {

    SrvActivityItem dissertationItem;

    AssortmentItem assortmentItem;

    HomeGalleryItem galleryItem;

    NewestItem newestItem;

    public DGListItem(Context context) {
        super(context);

        init();
    }

    private void init() {

        // All four children start GONE, so the row shows nothing until setItemType is called.
        dissertationItem = new SrvActivityItem(context);
        dissertationItem.setVisibility(View.GONE);

        assortmentItem = new AssortmentItem(context);
        assortmentItem.setVisibility(View.GONE);

        galleryItem = new HomeGalleryItem(context);
        galleryItem.setVisibility(View.GONE);

        newestItem = new NewestItem(context);
        newestItem.setVisibility(View.GONE);

        addView(dissertationItem);
        addView(assortmentItem);
        addView(galleryItem);
        addView(newestItem);
    }

    public void setItemType(String id, DataType type) {

        // Every child is hidden first, so a reused row that switches type ends with at most one
        // child visible.
        hideAllChild();

        switch (type) {
        case Dir:
            // For Dir the id must not be null; category/ and ranking/ share the assortment layout,
            // and an id with none of these prefixes leaves every child hidden.
            if (id.startsWith("activity/")) {
                dissertationItem.setVisibility(View.VISIBLE);
            } else if (id.startsWith("category/")) {
                assortmentItem.setVisibility(View.VISIBLE);
            } else if (id.startsWith("ranking/")) {
                assortmentItem.setVisibility(View.VISIBLE);
            } else if (id.startsWith("tag/")) {
                galleryItem.setVisibility(View.VISIBLE);
            }
            break;
        // Game, Software and Netgame all share the newest-item layout; any other type leaves the
        // row empty.
        case Game:
        case Software:
        case Netgame:
            newestItem.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private void hideAllChild() {
        // This loops over every child of the row rather than the four fields.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void setLabelName(String labelName, int res) {
        galleryItem.setLabelName(labelName, res);
    }

    public void setLabelInfo(String info, int res) {
        galleryItem.setLabelInfo(info, res);
    }

    public ImageView getImageView(int res) {
        return galleryItem.getImageView(res);
    }

    public void setName(String name) {
        // A null name is sent as empty text to the three children that show a name, so a reused
        // row does not keep the old name.
        if (name != null) {
            dissertationItem.setName(name);
            assortmentItem.setName(name);
            newestItem.setName(name);
        } else {
            dissertationItem.setName("");
            assortmentItem.setName("");
            newestItem.setName("");
        }
    }

    public ImageView getImageView() {
        // Children are tried in a fixed priority order; when none of the three is visible, for
        // example for a tag/ row, the newest item's image view is returned anyway.
        return dissertationItem.getVisibility() == View.VISIBLE ? dissertationItem.getImageView()
                : assortmentItem.getVisibility() == View.VISIBLE ? assortmentItem.getImageView()
                        : newestItem.getVisibility() == View.VISIBLE ? newestItem.getImageView()
                                : newestItem.getImageView();
    }

    /**
     * If the visible child is the gallery item or none at all, the icon is not applied anywhere.
     */
    public void setIcon(int res) {
        if (dissertationItem.getVisibility() == View.VISIBLE) {
            dissertationItem.setIcon(res);
        } else if (assortmentItem.getVisibility() == View.VISIBLE) {
            assortmentItem.setIcon(res);
        } else if (newestItem.getVisibility() == View.VISIBLE) {
            newestItem.setIcon(res);
        }
    }

    public void setIcon(Bitmap bitmap) {
        if (dissertationItem.getVisibility() == View.VISIBLE) {
            dissertationItem.setIcon(bitmap);
        } else if (assortmentItem.getVisibility() == View.VISIBLE) {
            assortmentItem.setIcon(bitmap);
        } else if (newestItem.getVisibility() == View.VISIBLE) {
            newestItem.setIcon(bitmap);
        }
    }

    public void setGameCounts(String counts) {
        // Null becomes empty text here, but AssortmentItem ignores blank counts, so the assortment
        // row keeps its previous count in that case.
        if (counts != null) {
            dissertationItem.setGameCounts(counts);
            assortmentItem.setGameCounts(counts);
        } else {
            dissertationItem.setGameCounts("");
            assortmentItem.setGameCounts("");
        }
    }

    /**
     * Only the assortment child changes background; the other children are untouched.
     */
    public void changeToWhiteBcakGround() {
        assortmentItem.setBackgroundResource(R.drawable.select_white_item);
    }

    public void changeToGreyBackGround() {
        assortmentItem.setBackgroundResource(R.drawable.select_grey_item);
    }

    public void setGameInfo(String info) {
        if (info != null) {
            dissertationItem.setGameInfo(info);
        } else {
            dissertationItem.setGameInfo("");
        }
    }

    public void setUpdateTime(String updateTime) {
        if (updateTime != null) {
            dissertationItem.setUpdateTime(updateTime);
        } else {
            dissertationItem.setUpdateTime("");
        }
    }

    public void setButtonText(String buttonText) {
        if (buttonText != null) {
            newestItem.setButtonText(buttonText);
        } else {
            newestItem.setButtonText("");
        }
    }

    public void setBtnOnClick(View.OnClickListener onClick) {
        newestItem.setBtnOnClick(onClick);
    }

    public void setStars(int stars) {
        newestItem.setStars(stars);
    }

    public void setState(ManagedItemStatus status) {
        newestItem.setState(status);
    }

    public void setType(String type) {
        if (type != null) {
            newestItem.setType(type);
        } else {
            newestItem.setType("");
        }
    }

    public void setSize(String size) {
        if (size != null) {
            newestItem.setSize(size);
        } else {
            newestItem.setSize("");
        }
    }

    public void setCommentNumber(String commentNumber) {
        if (commentNumber != null) {
            newestItem.setCommentNumber(commentNumber);
        } else {
            newestItem.setCommentNumber("");
        }
    }

    public void setChargeType(String chargeType) {
        if (chargeType != null) {
            newestItem.setChargeType(chargeType);
        } else {
            newestItem.setChargeType("");
        }
    }

    public void setEnName(String enName) {
        if (enName != null) {
            newestItem.setEnName(enName);
        } else {
            newestItem.setEnName("");
        }
    }

    /**
     * The checked background marks the default entry; any other value restores the plain white
     * selector.
     */
    public void setItemDefault(boolean isDefault) {
        if (isDefault) {
            assortmentItem.setBackgroundResource(R.drawable.select_assortment_checked);
        } else {
            assortmentItem.setBackgroundResource(R.drawable.select_white_item);
        }
    }

    /**
     * Orientation changes reach only the activity and newest children; the assortment and gallery
     * children keep their sizes.
     */
    public void changeToLandMode() {
        dissertationItem.changeToLandMode();
        newestItem.changeToLandMode();
    }

    public void changeToPortMode() {
        dissertationItem.changeToPortMode();
        newestItem.changeToPortMode();
    }
}
