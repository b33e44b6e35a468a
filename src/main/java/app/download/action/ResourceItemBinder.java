/*
 * Fills a common list item view from a resource: name, stars, a rounded comment label, up to two
 * categories, the first package's size, the outline, the pay labels, a mask icon beside the name,
 * the download button and the icon image. The two static formatters turn raw counts into short
 * labels; formatCommentCount feeds the comment label.
 */
package app.download.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import emulator.paths.ImportConstants;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.NgCommonItem;

import java.util.List;

public class ResourceItemBinder implements ImportConstants {
    public static View bindItem(Context ctx, View view, ResourceTO resourceTO) {
        // A null view creates a new NgCommonItem. A recycled view is cast, so a view of another
        // type fails here.
        NgCommonItem item = null == view ? new NgCommonItem(ctx) : (NgCommonItem) view;
        item.setName(resourceTO.getName());
        item.setStar(resourceTO.getStars());
        item.setCommentCnt(formatCommentCount(ctx, resourceTO.getCommentCnt()));
        // The comment icon shows only at 10 or more comments, the same threshold below which
        // formatCommentCount returns an empty string.
        item.findViewById(R.id.ninegame_comment_ico).setVisibility(resourceTO.getCommentCnt() < 10 ? View.GONE : View.VISIBLE);
        String category = resourceTO.getCategoryName();
        if (!TextUtils.isEmpty(category)) {
            String[] cs = category.split(",");
            // Only the first two comma-separated categories are kept, so "a,b,c" becomes "a,b"
            // while "a,b" stays as is. A null or empty category leaves the previous value on a
            // recycled view.
            if (null != cs && cs.length > 2) {
                category = cs[0] + "," + cs[1];
            }
            item.setCategory(category);
        }
        List<PackageTO> packages = resourceTO.getPackages();
        // Only the package at DEFAULT_INDEX supplies the file size. With no packages, the size is
        // not set on this bind.
        if (null != packages && packages.size() > 0) {
            PackageTO packageTO = packages.get(DEFAULT_INDEX);
            item.setFileSize(packageTO.getFileSize());
        }
        item.setOutLine(resourceTO.getOutline());
        item.setTaskInfo(UiHelper.buildGamePayLabels(ctx, resourceTO.getNetGameWelfareList()));
        Drawable icon = null;
        int type = resourceTO.getMaskType();
        // Types 1 to 5 pick a badge. Type 0 or any other value leaves icon null, which removes the
        // end drawable a recycled view may still show.
        switch (type) {
            case 0:
                icon = null;
                break;
            case 1:
                icon = item.getResources().getDrawable(R.drawable.new_ico);
                break;
            case 2:
                icon = item.getResources().getDrawable(R.drawable.update_ico);
                break;
            case 3:
                icon = item.getResources().getDrawable(R.drawable.exclusive_ico);
                break;
            case 4:
                icon = item.getResources().getDrawable(R.drawable.limit_ico);
                break;
            case 5:
                icon = item.getResources().getDrawable(R.drawable.offline_ico);
                break;
            default:
                break;
        }
        item.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        item.nameView.setCompoundDrawablePadding(item.getResources().getDimensionPixelSize(R.dimen.ninegame_common_list_item_space_small));
        AppUtils.bindButtonAsync(ctx, resourceTO, item.getListBtn());
        UiHelper.loadImage(ctx, item.getImageView(), resourceTO.getIconUrl(),
                resourceTO.getCornerIconType());
        // A new touch listener is attached on every bind, replacing the earlier one on a recycled
        // view.
        item.setOnTouchListener(new ItemTouchListener());
        return item;
    }

    /**
     * Index of the package whose file size is shown.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Below 10000 the raw number is returned. Otherwise the count is divided by 10000 with integer
     * division and put into countFormat2, so 25000 becomes "2" in that format and 9999 stays
     * "9999".
     */
    public static String formatDownloadCount(Context ctx, int count) {
        if (count < 10000)
            return String.valueOf(count);
        else
            return String.format(ctx.getString(R.string.countFormat2), count / 10000 + "");
    }

    /**
     * Counts below 10, including zero and negatives, give an empty label.
     */
    public static String formatCommentCount(Context ctx, int count) {
        if (count < 10) {
            return "";
        }

        // Round down to the highest digit below the next power of ten
        int base = 10;
        // The loop checks bounds 100, 1000 and 10000 while base grows 10, 100, 1000. For 345, the
        // bound 100 fails, base becomes 100, then 345 < 1000 gives 3*100, shown as "300+". For 57
        // the result is "50+".
        for (int i = 100; i <= 10000; i = i * 10) {
            if (count < i) {
                count = count / base;
                count = count * base;
                return String.format(ctx.getString(R.string.ninegame_comment_format), count + "+");
            }
            base = base * 10;
        }

        // Reached only for 10000 or more. The count is divided by 10000, so 12345 gives "1" in the
        // second format.
        return String.format(ctx.getString(R.string.ninegame_comment_format2), count / 10000 + "");
    }
}
