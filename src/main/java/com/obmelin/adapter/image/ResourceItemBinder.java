/*
 * Static helpers that fill list-row views from a ResourceTO. Each one reuses the recycled
 * convertView, cast to its row class, or builds a new row when it is null. The binders set name,
 * stars, category, outline, the gift badge and the first package's size. Most of them then give
 * the download button and icon to DownloadButtonHelper. They load the icon with a corner mark
 * through ImageLoadUtils. Comment counts of 10000 or more are shown in units of ten thousand by
 * formatCommentCount.
 */
package com.obmelin.adapter.image;

import android.content.Context;
import android.view.View;

import com.obmelin.R;
import com.obmelin.constant.SyncStateKeys;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.NgCommonItem;
import com.obmelin.ui.widget.item.NgGameNoticeItem;
import com.obmelin.ui.widget.item.NgOpenItem;
import com.obmelin.ui.widget.item.RankListItem;
import com.obmelin.ui.widget.item.ResListItem;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.FileSizeFormatter;

import java.util.List;

/**
 * 游戏item绑定类
 */
public final class ResourceItemBinder implements SyncStateKeys {

    //排行榜
    public static View bindRankItem(Context context, View convertView, 
            ResourceTO r, int mPosition) {
        // The cast below has no type check, so a convertView of another row class throws
        // ClassCastException.
        RankListItem item;
        
        if (convertView == null) {
            item = new RankListItem(context);
        } else {
            item = (RankListItem) convertView;
        }
        
        item.setRank(mPosition);
        item.setName(r.getName());
        item.setStar(r.getStars());
        item.setCategory(r.getCategoryName());
        item.setOutline(r.getOutline());
        item.setCommentCount(formatCommentCount(context, r.getCommentCnt()));
        
        
        if (r.isHasGift()) {
            item.setHasGiftVisibility(View.VISIBLE);
        } else {
            item.setHasGiftVisibility(View.GONE);
        }
        
        // The corner type is mapped once here and used only for the icon load at the end of the
        // method.
        int cornerType =  FileSizeFormatter.toCornerIconRes(r.getCornerIconType());
        List<PackageTO> packages = r.getPackages();
        // Only the first package's size is shown, and setSize is not called when the list is null
        // or empty.
        if (packages != null && packages.size() > 0) {
            PackageTO packageTO = packages.get(0);
            item.setSize(packageTO.getFileSize());
        } 
        
        // Binding the button before the icon image means both get the same icon view to work with.
        DownloadButtonHelper.bindListButton(context, r, item.getBtnList(), item.getIcon());
        ImageLoadUtils.loadCornerMarkImage(context, item.getIcon(),
                r.getIconUrl(), cornerType);
        return item;
    }
    
    /**
     * Below 10000 the exact count is formatted, otherwise integer division truncates it, e.g.
     * 25999 passes 2 to format_comment_hot_1.
     */
    public static String formatCommentCount(Context context, int commentCount) {
        return commentCount < 10000 
        ? String.format(context.getString(R.string.format_comment_hot), commentCount) 
        : String.format(context.getString(R.string.format_comment_hot_1),
                commentCount / 10000);
    }
    
    /**
     * Uses the same threshold as formatCommentCount but prints small counts as bare digits, e.g.
     * 812 gives "812" and 15000 passes 1 to format_comment_hot_2.
     */
    public static String formatCommentCountShort(Context context, int commentCount) {
        return commentCount < 10000 
        ? String.valueOf(commentCount) 
        : String.format(context.getString(R.string.format_comment_hot_2),
                commentCount / 10000);
    }
    
    /**
     * A null resourceTO returns the row untouched, so a recycled row keeps whatever it showed
     * before.
     */
    public static View bindResItem(Context context,View convertView,ResourceTO resourceTO) {
        ResListItem item;
        
        if (convertView == null) {
            item = new ResListItem(context);
        } else {
            item = (ResListItem) convertView;
        }
        
        if (resourceTO != null) {
            if (resourceTO.isHasGift()) {
                item.setHasGiftVisibility(View.VISIBLE);
            } else {
                item.setHasGiftVisibility(View.GONE);
            }
            
            item.setCommentCount(formatCommentCount(context, resourceTO.getCommentCnt()));
            
            item.setName(resourceTO.getName());
            item.setStar(resourceTO.getStars());
            item.setCategory(resourceTO.getCategoryName());
            item.setOutline(resourceTO.getOutline());
            
            int cornerType =  FileSizeFormatter.toCornerIconRes(resourceTO.getCornerIconType());
            List<PackageTO> packages = resourceTO.getPackages();
            if (packages != null && packages.size() > 0) {
                PackageTO packageTO = packages.get(0);
                item.setSize(packageTO.getFileSize());
            } else {
                // Resetting to 0 stops a recycled row from keeping the previous resource's size.
                item.setSize(0L);
            }
            
            DownloadButtonHelper.bindListButton(context, resourceTO, item.getBtnList(), item.getIcon());
            ImageLoadUtils.loadCornerMarkImage(context, item.getIcon(),
                    resourceTO.getIconUrl(), cornerType);
            
        }
        
        return item;
    }
    
    // 与bindResItem相同，另外显示底部间距
    public static View bindResItemReset(Context context, View convertView,
            ResourceTO resourceTO) {
        ResListItem item;

        if (convertView == null) {
            item = new ResListItem(context);
        } else {
            item = (ResListItem) convertView;
        }

        if (resourceTO != null) {
            // This call is the only difference from bindResItem.
            item.showBottomMargin();

            if (resourceTO.isHasGift()) {
                item.setHasGiftVisibility(View.VISIBLE);
            } else {
                item.setHasGiftVisibility(View.GONE);
            }

            item.setCommentCount(formatCommentCount(context, resourceTO.getCommentCnt()));

            item.setName(resourceTO.getName());
            item.setStar(resourceTO.getStars());
            item.setCategory(resourceTO.getCategoryName());
            item.setOutline(resourceTO.getOutline());

            int cornerType = FileSizeFormatter.toCornerIconRes(resourceTO.getCornerIconType());
            List<PackageTO> packages = resourceTO.getPackages();
            if (packages != null && packages.size() > 0) {
                PackageTO packageTO = packages.get(0);
                item.setSize(packageTO.getFileSize());
            } else {
                item.setSize(0L);
            }

            DownloadButtonHelper.bindListButton(context, resourceTO, item.getBtnList(),
                    item.getIcon());
            ImageLoadUtils.loadCornerMarkImage(context, item.getIcon(), resourceTO.getIconUrl(),
                    cornerType);

        }

        return item;
    }
    
    /**
     * r and its category name must be non-null, because split is called on the category without a
     * check.
     */
    public static View bindNgCommonItem(Context context,View convertView,ResourceTO r){
        NgCommonItem ngitem;
        if (convertView == null) {
            ngitem = new NgCommonItem(context);
        } else {
            ngitem = (NgCommonItem) convertView;
        }
        
       ngitem.setName(r.getName());
       ngitem.setStar(r.getStars());
       ngitem.setCommentCnt(formatCommentCount(context, r.getCommentCnt()));
       String ca = r.getCategoryName();
       // Only the first two comma-separated categories are kept, e.g. "A,B,C" becomes "A,B", while
       // two or fewer pass through unchanged.
       String[] s = ca.split(",");
       // 分类最多显示前两个
       if (s != null && s.length>2) {
           ca = s[0] + "," + s[1];
       }
       ngitem.setCategory(ca);
       int cornerType =  FileSizeFormatter.toCornerIconRes(r.getCornerIconType());
       List<PackageTO> packages = r.getPackages();
       if (packages != null && packages.size() > 0) {
           PackageTO packageTO = packages.get(0);
           ngitem.setSize(packageTO.getFileSize());
       } 
       
       ngitem.setOutline(r.getOutline());
       
       if (r.isHasGift()) {
           ngitem.setGiftVisibility(View.VISIBLE);
       }else{
           ngitem.setGiftVisibility(View.GONE);
       }
       
       DownloadButtonHelper.bindListButton(context, r, ngitem.getButton(), ngitem.getIcon());
       ImageLoadUtils.loadCornerMarkImage(context, ngitem.getIcon(),
               r.getIconUrl(), cornerType);

        return ngitem;
    }
    /**
     * The cast is safe here because bindNgCommonItem always returns an NgCommonItem, and the tag
     * icon is chosen from the position.
     */
    public static View bindNgCommonItemIndexed(Context context, View convertView,
            ResourceTO r, int mPosition) {
        View item = bindNgCommonItem(context, convertView, r);

        NgCommonItem ngItem = (NgCommonItem) item;

        ngItem.setTagIcon(mPosition);

        return item;
    }
    
    public static View bindNgOpenItem(Context context,View convertView,ResourceTO r) {
        NgOpenItem opitem;
        if (convertView == null) {
            opitem = new NgOpenItem(context);
        } else {
            opitem = (NgOpenItem) convertView;
        }
        
        opitem.setName(r.getName());
        String ca = r.getCategoryName();
        // This binder splits on a space, not a comma, e.g. "RPG Action Puzzle" becomes "RPG
        // Action".
        String[] s = ca.split(" ");
        if (s != null && s.length>2) {
            ca = s[0] + " " + s[1];
        }
        opitem.setCategory(ca);
  
        int cornerType =  FileSizeFormatter.toCornerIconRes(r.getCornerIconType());
        List<PackageTO> packages = r.getPackages();
        if (packages != null && packages.size() > 0) {
            PackageTO packageTO = packages.get(0);
            opitem.setSize(packageTO.getFileSize());
        } 
        // The sign of the day difference picks the pattern: 0 gives "HH:mm", positive gives "MM-dd
        // HH:mm", negative gives "yyyy-MM-dd".
        long time = DateFormatter.getDayDiff(r.getActivityDate());
        String d = "MM-dd HH:mm";
        if (time == 0) {
            d = "HH:mm";
        }else if(time > 0){
            d = "MM-dd HH:mm";
        }else{
            d = "yyyy-MM-dd";
        }
        opitem.setTime(DateFormatter.format(r.getActivityDate(), d));
        opitem.setCornerText(r.getOperationStatus());
        
        if (r.isHasGift()) {
            opitem.setHasGiftVisibility(View.VISIBLE);
        }else{
            opitem.setHasGiftVisibility(View.GONE);
        }
        
        DownloadButtonHelper.bindListButton(context, r, opitem.getBtnList(), opitem.getIcon());
        ImageLoadUtils.loadCornerMarkImage(context, opitem.getIcon(),
                r.getIconUrl(), cornerType);

        return opitem;
    }
    
    /**
     * No size and no download button are bound here, only name, tag icon, category, test time,
     * outline, gift badge and icon.
     */
    public static View bindNgGameNoticeItem(Context context,View convertView,ResourceTO r,
            int indexIcon) {
        NgGameNoticeItem gnitem;
        if (convertView == null) {
            gnitem = new NgGameNoticeItem(context);
        } else {
            gnitem = (NgGameNoticeItem) convertView;
        }
        
        gnitem.setName(r.getName());
        gnitem.setTagIcon(indexIcon);

        String ca = r.getCategoryName();
        String[] s = ca.split(",");
        if (s != null && s.length>2) {
            ca = s[0] + "," + s[1];
        }
        gnitem.setCategory(ca);
        
        gnitem.setTestTime(r.getActivityDate());
        int cornerType =  FileSizeFormatter.toCornerIconRes(r.getCornerIconType());
        gnitem.setOutline(r.getOutline());
        if (r.isHasGift()) {
            gnitem.setGiftVisibility(View.VISIBLE);
        }else{
            gnitem.setGiftVisibility(View.GONE);
        }
        ImageLoadUtils.loadCornerMarkImage(context, gnitem.getIcon(),
                r.getIconUrl(), cornerType);

        return gnitem;
    }
    
}
