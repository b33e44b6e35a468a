/*
 * Shows a non-focusable row with one grey description TextView whose text is split onto a second
 * line when it is longer than an estimated per-line character count. The raw text is kept so the
 * orientation switches can reapply layout params and re-wrap it.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGRelativeLayout;

public class SrvActivityTitleItem extends DGRelativeLayout {
    TextView info;
    private String rawDescription;

    RelativeLayout.LayoutParams infoPortLP;
    RelativeLayout.LayoutParams infoLandLP;

    public SrvActivityTitleItem(Context context) {
        super(context);
        this.init();
        this.setFocusable(false);
        this.setBackgroundResource(R.drawable.select_dissertation_title);
    }

    private void init() {
        initInfo();
    }

    private void initInfo() {
        infoLandLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoLandLP.setMargins((int) (25 * scalX), (int) (10 * scalX), (int) (25 * scalX), 0);

        // Portrait and landscape share this one params object, so both mode switches apply the
        // same margins.
        infoPortLP = infoLandLP;

        info = new TextView(context);
        info.setPadding(0, 0, 0, (int) (10 * scalX));
        info.setTextSize((21 * scalX) / density);
        info.setTextColor(getColor(R.color.grey));

        info.setLayoutParams(infoPortLP);
        addView(info);
    }

    public void setGameInfo(String description) {
        // Stored unwrapped so the mode switches re-wrap the original text, not text that is
        // already broken.
        rawDescription = description;
        if (description == null) {
            info.setText("");
        } else {
            int infoWidth = context.getResources().getDisplayMetrics().widthPixels - (int) (182 * scalX);
            // Estimates characters per line by treating each character as being as wide as the
            // text size in pixels. For example, a width of 1080 with scalX 1 leaves 898, and a
            // size of 21 gives 42.
            int number = (int) (infoWidth / info.getTextSize());
            if (description.length() > number) {
                // With a limit of 42, a 50-character text becomes eight spaces plus its first 41
                // characters, a newline, then the last 9. Only one break is inserted.
                description = "        "
                        + description.substring(0, number - 1)
                        + "\n"
                        + description.substring(number - 1, description.length());
            }
            info.setText(description);
        }
    }

    public void changeToPortMode() {
        info.setLayoutParams(infoPortLP);
        setGameInfo(rawDescription);
    }

    public void changeToLandMode() {
        info.setLayoutParams(infoLandLP);
        setGameInfo(rawDescription);
    }
}
