/*
 * Shows the full gift list in a drag list with dragging turned off, and loads every gift in one
 * call rather than page by page. onCreateView builds a callback that, on success, copies the
 * response into a local PagedLoader marked as having no more items. It then wraps that model in a
 * new GiftAdapter and sets it on the list; errors go to the layout's error view. The first load,
 * the retry buttons, the list's reload hook and the model's pull refresh all issue the same
 * GiftListLoader request with that callback, so each success replaces both model and adapter. Item
 * taps open the gift detail, and the scroll-listener methods report neither top nor bottom and
 * ignore scroll events.
 */
package com.obmelin.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.gift.GiftListLoader;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.fragment.BaseFragment;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.ui.widget.Reloadable;
import com.obmelin.ui.widget.verticalslid.SlidScrollListener;
import com.obmelin.util.Navigator;

import java.util.List;

public class GiftListFragment extends BaseFragment implements SlidScrollListener {

    /**
     * The callback shared by every load trigger below, including each model's pullRefresh.
     */
    DataCallback<GiftListTO> giftListRequest;

    /**
     * Replaced on each successful load; onDestroyView unregisters the current one.
     */
    GiftAdapter adapter;

    private DragListLayout dragListLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout outlives view recreation within this fragment instance, so it is built only
        // once.
        if (dragListLayout == null) {
            dragListLayout = new DragListLayout(mContext);
        }
        final CustomDragListView view = dragListLayout.getDragListView();
        view.disableDrag();

        giftListRequest = new DataCallback<GiftListTO>() {

            @Override
            public void onError(VolleyError error) {
                dragListLayout.showError(error);
            }

            @Override
            public void onSuccess(GiftListTO t) {

                // A reply that arrives after the fragment has left its activity is dropped, since
                // the adapter needs the activity.
                if (getActivity() == null) {
                    return;
                }

                // Local model filled from the response; refreshing reloads the whole list
                PagedLoader<GiftListTO, GiftTO> model = new PagedLoader<GiftListTO, GiftTO>(mContext, null, null, GiftListTO.class) {
                    @Override
                    public void pullRefresh() {
                        // Passes the same callback, so a refresh ends in a new model and adapter
                        // rather than refilling this model.
                        GiftListLoader.loadGifts(context, false, 0, false, giftListRequest);
                    }
                };

                List<GiftTO> gifts = t.getData();
                for (int index = 0; index < gifts.size(); index++) {
                    model.addItem(gifts.get(index));
                }
                // All gifts arrive in one response, so paging is switched off.
                model.setHasMore(false);

                model.setListStateListener(view);
                adapter = new GiftAdapter(getActivity(), model);
                model.setListStateListener(view);
                view.setAdapter(adapter);
                adapter.register(mContext);
            }
        };

        GiftListLoader.loadGifts(mContext, false, 0, false, giftListRequest);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GiftListLoader.loadGifts(mContext, false, 0, false, giftListRequest);
            }
        };

        dragListLayout.setFooterRetryListener(onClickListener);
        dragListLayout.setRetryListener(onClickListener);

        view.refreshListener = new Reloadable() {

            @Override
            public void reload() {
                GiftListLoader.loadGifts(mContext, false, 0, false, giftListRequest);
            }

        };

        // A view can have only one parent. The reused layout is detached from its old container
        // before it is returned, because adding it again while still attached would throw.
        ViewGroup parent = (ViewGroup) dragListLayout.getParent();
        if (parent != null) {
            parent.removeView(dragListLayout);
        }

        return dragListLayout;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Null when no load has succeeded yet.
        if (adapter != null) {
            adapter.unregister(mContext);
        }
    }

    @Override
    public void onConnectChange() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        dragListLayout.getDragListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                GiftTO item = (GiftTO) parent.getAdapter().getItem(position);

                Navigator.openGiftDetail(mContext, item.getId());

            }
        });

    }

    @Override
    public boolean isScrollToTop() {

        return false;
    }

    @Override
    public boolean isScrollToBottom() {

        return false;
    }

    @Override
    public void onTopScrollIng(int top) {

    }

    @Override
    public void onBottomScrollIng(int bottom) {

    }

    @Override
    public void onScrollTop() {

    }

    @Override
    public void onScrollBottom() {

    }

    @Override
    public void onScrollCenter() {

    }

}
