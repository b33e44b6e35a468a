/*
 * Lists the user's apps with icon, stars, category, size, a download button and the install date;
 * rows can be deleted through a confirm-and-remove flow. In mode 2, rows come straight from the
 * paged loader. In mode 1, they come from filteredResources, which filterResources rebuilds to
 * hold only resources whose first package is not installed. setMode switches the source, rebuilds
 * the filter and refreshes the list. A completed removal drops the resource from the loader's list
 * and filters again.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.center.AppRemover;
import com.obmelin.adapter.image.DownloadButtonHelper;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.enums.DisplayConstants;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.ui.widget.item.AccoutCenterMyAppListItem;
import com.obmelin.util.DateFormatter;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public final class MyAppAdapter extends AnimatedAdapter {

    // 2: show every loaded resource; 1: show only the filtered resources
    int mode = 2;

    /**
     * Holds the loader's item list as of the latest filterResources call.
     */
    List<ResourceTO> allResources = null;

    /**
     * Created on the first filter run that finds items; later runs clear it in place rather than
     * replace it.
     */
    List<ResourceTO> filteredResources = null;

    PagedLoader dataModel = null;

    /**
     * Comes from the constructor's selectable flag; when false, newly created rows hide their
     * delete control.
     */
    private boolean deletable;

    public MyAppAdapter(Context context, PagedLoader dataModel, boolean selectable) {
        super(context, new ScrollSpeedListener());
        this.dataModel = dataModel;
        this.deletable = selectable;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        AccoutCenterMyAppListItem item = null;
        if (convertView == null) {
            item = new AccoutCenterMyAppListItem(context);
            // Delete visibility and the delete listener are set only when a row is created, so a
            // recycled row keeps the state it was built with.
            if (!deletable) {
                item.hideDeleteView();
            }
            item.setDeleteListener(itemListener);
        } else {
            item = (AccoutCenterMyAppListItem) convertView;
        }

        // Mode 2 reads through getItem; any other mode indexes filteredResources directly.
        final ResourceTO resourceTO = mode == 2 ? (ResourceTO) getItem(position) : filteredResources
                .get(position);

        item.setResource(resourceTO);
        item.setName(resourceTO.getName());
        item.setStar(resourceTO.getStars());
        item.setCategoryName(resourceTO.getCategoryName());

        int defaultIcon = DisplayConstants.defaultIconRes;

        List<PackageTO> packages = resourceTO.getPackages();

        // Size comes from the first package only; a resource with no packages skips setSize.
        if (packages != null && packages.size() > 0) {
            item.setSize(packages.get(0).getFileSize());
        }

        DownloadButtonHelper.bindListButton(context, resourceTO, item.getListButton(), null);
        ImageLoadUtils.loadImageFitXY(context, item.getIcon(), resourceTO.getIconUrl(), defaultIcon);
        // Outline text is the install-date label, a space, then the created date formatted as
        // yyyy-MM-dd.
        item.setOutline(context.getResources().getString(R.string.account_center_intall_date) + " "
                + DateFormatter.format(resourceTO.getCreatedDate(), "yyyy-MM-dd"));
        return item;
    }

    @Override
    public int getCount() {
        // In mode 2 with no loader, this falls back to the filtered list's size, or 0 if that list
        // was never built.
        return (mode == 2 && dataModel != null) ? dataModel.getCount() : (filteredResources == null ? 0 : filteredResources.size());
    }

    @Override
    public Object getItem(int position) {
        return (2 == mode && dataModel != null) ? dataModel.getItem(position) : (filteredResources == null ? null : filteredResources.get(position));
    }

    /**
     * Mode 1 keeps resources whose first package is not installed. For example, from three
     * resources where one has no packages and one is installed, only the third remains. Mode 2
     * copies every loaded resource, and any other value leaves the list empty. Only true is ever
     * passed to the listener from this class, and the listener is called without a null check, so
     * setListener has to come first.
     */
    void filterResources(int mode) {
        allResources = dataModel.getItems();
        if (allResources != null && allResources.size() > 0) {
            if (filteredResources == null) {
                filteredResources = new ArrayList<ResourceTO>();
            }

            filteredResources.clear();

            for (int i = 0; i < allResources.size(); i++) {
                if (mode == 1) {
                    // Resources without any package are skipped.
                    List<PackageTO> pkgs = allResources.get(i).getPackages();
                    if (pkgs == null || pkgs.isEmpty()) {
                        continue;
                    }
                    String pn = pkgs.get(0).getPackageName();
                    boolean isInstalled = PackageHelper.isInstalled(context, pn);
                    if (!isInstalled) {
                        filteredResources.add(allResources.get(i));
                    }
                }
            }

            if (mode == 2) {
                filteredResources.addAll(allResources);
            }

            // An empty result is reported as onEmptyChanged(true).
            if (filteredResources.size() == 0) {
                listener.onEmptyChanged(true);
            }
        } else if (allResources != null && allResources.size() == 0) {
            listener.onEmptyChanged(true);
        }

        // With no network, empty is reported no matter what the filter produced, even if it was
        // already reported above.
        if (!NetworkUtil.isNetworkAvailable(DiguaApp.getAppContext())) {
            listener.onEmptyChanged(true);
        }
    }

    public void setMode(int mode) {
        // The mode is stored before filtering, so getCount and getItem use the new source when the
        // refresh runs.
        this.mode = mode;
        filterResources(mode);
        notifyDataSetChanged();
    }

    /**
     * One listener is shared by every row; it receives the resource bound to the tapped row
     * through setResource.
     */
    private AccoutCenterMyAppListItem.DeleteListener itemListener = new AccoutCenterMyAppListItem.DeleteListener() {

        @Override
        public void onDelete(final ResourceTO resource) {
            AppRemover remover = new AppRemover(context);
            UserTO user = AccountManager.getUser();
            remover.confirmAndRemove(resource, user);
            remover.setListener(new AppRemover.RemoveCallback() {
                @Override
                public void onRemoved() {
                    // Both branches remove the resource from the loader's own list, so it
                    // disappears from mode 2 rows and from every later filter run; the filter is
                    // then rebuilt and the list refreshed.
                    if (2 == mode) {
                        dataModel.getItems().remove(resource);
                    } else {
                        dataModel.getItems().remove(resource);
                        filterResources(mode);
                    }
                    filterResources(mode);
                    notifyDataSetChanged();
                }
            });
        }
    };

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onEmptyChanged(boolean empty);
    }
}
