package com.obmelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.adapter.image.DownloadButtonHelper;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.MyCommentTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.item.MyCommentItem;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.FileSizeFormatter;

import java.util.List;

/**
 * The signed-in user's comments, one MyCommentItem each: the commented resource (icon, name,
 * category, stars, size and download button) with the comment text and its date.
 */
public final class MyCommentAdapter extends ModelListAdapter {

    public MyCommentAdapter(Context context, PagedLoader dataModel) {
        super(context, dataModel);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        MyCommentItem item = convertView instanceof MyCommentItem
                ? (MyCommentItem) convertView : new MyCommentItem(context);
        item.hideTagNum();
        MyCommentTO comment = (MyCommentTO) getItem(position);
        item.setOutline(comment.getComment());
        item.setCommentTime(DateFormatter.format(comment.getPublishDate()));
        ResourceTO resource = comment.getResource();
        if (resource != null) {
            item.setName(resource.getName());
            item.setResType(resource.getCategoryName());
            item.setStarLevel(resource.getStars());
            List<PackageTO> packages = resource.getPackages();
            item.setSize(packages != null && !packages.isEmpty() ? packages.get(0).getFileSize() : 0L);
            DownloadButtonHelper.bindListButton(context, resource, item.getBtnList(), item.getIcon());
            ImageLoadUtils.loadCornerMarkImage(context, item.getIcon(), resource.getIconUrl(),
                    FileSizeFormatter.toCornerIconRes(resource.getCornerIconType()));
        }
        return item;
    }
}
