/*
 * A titled bar that shows up to three gifts in fixed slots inflated from gift_bar. initViews finds
 * the slots by generated resource names and caches each slot's icon, name and count views.
 * bindChannelGifts and bindGifts fill the first slots from a list trimmed to three and hide the
 * unused slots. The title serves as the "more" control through its click listener. The per-slot
 * listener setters replace the listener a bind installed, so they must come after the bind.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.gift.ChannalGiftTO;
import com.obmelin.data.api.to.gift.GiftTO;

import java.util.List;

public class GiftBar extends LinearLayout {

    public GiftBar(Context context) {
        super(context);
        initViews(context);
    }

    public GiftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflating context, kept for image loading and string formatting during binds.
     */
    public Context context;

    public TextView titleView;
    public ImageView placeholderIcon;

    public View[] itemViews;
    public ImageView[] itemIcons;
    public TextView[] itemNames;
    public TextView[] itemCounts;

    public final void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.gift_bar, this, true);
        titleView = (TextView) findViewById(R.id.gift_bar_title_view);
        placeholderIcon = (ImageView) findViewById(R.id.gift_bar_placeholder_icon);

        itemViews = new View[3];
        itemNames = new TextView[3];
        itemIcons = new ImageView[3];
        itemCounts = new TextView[3];

        // find views
        int itemViewId;
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        // Slot ids are looked up by name, gift_bar_item_1 to gift_bar_item_3, so the layout must
        // define all three under these names and each must contain the icon, name and count views.
        for (int i = 0; i < 3; ++i) {
            String packageItemIdentifier = "gift_bar_item_" + (i + 1);
            itemViewId = resources.getIdentifier(packageItemIdentifier, "id", packageName);
            itemViews[i] = findViewById(itemViewId);
            itemIcons[i] = (ImageView) itemViews[i].findViewById(R.id.gift_bar_item_icons);
            itemNames[i] = (TextView) itemViews[i].findViewById(R.id.gift_bar_item_names);
            itemCounts[i] = (TextView) itemViews[i].findViewById(R.id.gift_bar_item_counts);
        }
    }

    public void bindChannelGifts(List<ChannalGiftTO> giftTOs, OnClickListener onItemClick) {
        // A null list hides the whole bar; an empty list leaves the bar visible with all three
        // slots hidden.
        if (null == giftTOs) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        int size = 3;
        if (size < giftTOs.size()) {
            giftTOs = giftTOs.subList(0, size);
        }

        int count = giftTOs.size();
        int display = count - 1;
        for (int i = 0; i < size; ++i) {
            // Unused slots are made INVISIBLE rather than GONE, so they keep their space and the
            // filled slots stay in place; they are also disabled so a press on them does not fire
            // a click.
            if (i > display) {
                itemViews[i].setEnabled(false);
                itemViews[i].setVisibility(View.INVISIBLE);
                continue;
            }

            ChannalGiftTO gift = giftTOs.get(i);
            itemViews[i].setEnabled(true);
            itemViews[i].setVisibility(View.VISIBLE);
            // The gift is stored as the slot's tag, which is the only per-slot data the one shared
            // listener receives with the clicked view.
            itemViews[i].setTag(gift);
            itemViews[i].setOnClickListener(onItemClick);
            UiHelper.loadImageDefault(context, itemIcons[i],  gift.getChannel().getHdIcon());
            String gameName = gift.getChannel().getName();
            itemNames[i].setText(gameName);

            // The gift's sale setting count is formatted into the gift_bar_gift_count string.
            String giftCount = context.getString(R.string.gift_bar_gift_count, gift.getSaleSettingCnt());
            itemCounts[i].setText(giftCount);
        }
    }

    public void bindGifts(List<GiftTO> items, OnClickListener onItemClick) {
        int size = 3;
        // The placeholder icon stays visible only when at least three gifts are given. For
        // example, 5 gifts are trimmed to 3 and keep the icon, while 2 gifts hide it and leave the
        // third slot empty.
        placeholderIcon.setVisibility(VISIBLE);
        if (size < items.size()) {
            items = items.subList(0, size);
        } else if (items.size() < size) {
            placeholderIcon.setVisibility(GONE);
        }

        GiftTO[] giftTOItems = new GiftTO[items.size()];
        items.toArray(giftTOItems);
        int count = giftTOItems.length;
        // An empty list hides the bar; a null list is not checked for here, so callers must pass a
        // list.
        if (0 == count) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int display = count - 1;
        for (int i = 0; i < size; ++i) {
            if (i > display) {
                itemViews[i].setEnabled(false);
                itemViews[i].setVisibility(View.INVISIBLE);
                continue;
            }

            GiftTO gift = giftTOItems[i];
            itemViews[i].setEnabled(true);
            itemViews[i].setVisibility(View.VISIBLE);
            itemViews[i].setTag(gift);
            itemViews[i].setOnClickListener(onItemClick);
            UiHelper.loadImageDefault(context, itemIcons[i], gift.getChannelTO().getHdIcon());
            String gameName = gift.getChannelTO().getName();
            itemNames[i].setText(gameName);

            String itemName = gift.getItemName();
            // The count text is the item name with every occurrence of the game name removed, so
            // game "Star" and item "Star starter pack" give " starter pack". When the game name is
            // empty, the slot's count text is left as it was.
            if (!TextUtils.isEmpty(gameName)) {
                itemCounts[i].setText(itemName != null ? itemName.replace(gameName, "") : "");
            }
        }
    }

    public void setMoreListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Takes a string resource id.
     */
    public void setTitle(int str) {
        titleView.setText(str);
    }

    /* The names the gift index screen uses. */

    public void setMoreClickListener(OnClickListener listener) {
        setMoreListener(listener);
    }

    /** The title works as the "more" link only while there are more gifts than shown. */
    public void setMoreVisible(boolean visible) {
        // This only toggles clickability, and setOnClickListener makes a view clickable again, so
        // call it after setMoreListener or setMoreClickListener.
        titleView.setClickable(visible);
    }

    public void setGifts(List<GiftTO> items) {
        // Slots are bound without a click listener; per-slot listeners are added afterwards with
        // setGift1ClickListener to setGift3ClickListener.
        bindGifts(items, null);
    }

    public void setTitleIcon(int drawableRes) {
        // Places the drawable on the title's left side at its intrinsic size; 0 for the other
        // sides means no drawable there.
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setGift1ClickListener(OnClickListener listener) {
        // Replaces the listener that the last bind set on this slot, so call it after binding.
        itemViews[0].setOnClickListener(listener);
    }

    public void setGift2ClickListener(OnClickListener listener) {
        itemViews[1].setOnClickListener(listener);
    }

    public void setGift3ClickListener(OnClickListener listener) {
        itemViews[2].setOnClickListener(listener);
    }
}
