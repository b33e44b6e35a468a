/*
 * Handles the label list response for a GameInfoFragment by turning the labels into selectable
 * tags. When labels arrive, it prepends an all-strategy tag, builds one tag view per label,
 * selects the first tag and shows only the first line. A title toggle expands or collapses the
 * remaining lines. Clicking a tag points the fragment's shared loader at the strategy URL with
 * that tag as a filter and reloads it. A missing or empty label list instead leaves a visible but
 * empty label container, 10 dp high.
 */
package app.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;

import app.api.ApiUrls;
import app.data.request.ResponseHandler;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.NgNewsLableTO;
import com.obmelin.ui.widget.MultilineLayout;

import java.util.List;
import java.util.Map;

public class LabelListCallback extends
        ResponseHandler<DGBaseTO<List<NgNewsLableTO>>> {

    public final GameInfoFragment owner;

    public LabelListCallback(GameInfoFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    /**
     * Only the base handling runs; no label views are built on failure.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
    }

    @TargetApi(14)
    @Override
    public void onResponse(DGBaseTO<List<NgNewsLableTO>> response) {
        super.onResponse(response);
        if (response != null) {
            // Skips all view work once the fragment is no longer attached to its activity.
            if (owner.isAdded()) {
                if (response.getData() != null && response.getData().size() > 0) {
                    final List<NgNewsLableTO> data = response.getData();
                    // With exactly one header view present, the owner's headerView is removed
                    // before the tags are shown.
                    if (owner.listLayout.getHeaderViewsCount() == 1) {
                        owner.listLayout.listView
                                .removeHeaderView(owner.headerView);
                    }
                    // 在最前面添加一个tag
                    NgNewsLableTO mLabel = new NgNewsLableTO();
                    mLabel.setName(owner.getString(R.string.label_all_strategy));
                    // Inserting at index 0 shifts the server labels up by one, so tag index i
                    // always matches data.get(i) and index 0 stands for all labels; this also
                    // changes the response's own list.
                    data.add(0, mLabel);
                    owner.labelContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < data.size(); i++) {
                        View labelView = owner.labelLayout.createTagView(i,
                                data.get(i).getName(), R.color.label_selected_color,
                                R.drawable.label_selector_bg);
                        //设置标签的内边距值
                        labelView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Padding is applied in a posted task: 5 dp top and bottom and 12
                                // dp left and right, converted to pixels for the owner's context.
                                int paddingTop = DiguaApp.dpToPx(owner.mContext, 5),
                                        paddingLeft = DiguaApp.dpToPx(
                                                owner.mContext, 12);
                                if (labelView != null) {
                                    labelView.setPadding(paddingLeft, paddingTop,
                                            paddingLeft, paddingTop);
                                }
                            }
                        });

                    }
                    // 标签默认选中第一个
                    owner.labelLayout.setLableSelect(0);
                    // 显示多行标签单开关默认是开
                    owner.labelLayout.setIsFirstOnlyShow(true);
                    // Relayout so the first-line-only setting takes effect before the line count
                    // is read.
                    owner.labelLayout.requestLayout();
                    // The line count is read 500 ms later, after layout has run; the expand title
                    // is shown only when the tags wrap onto more than one line.
                    owner.labelLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (owner.labelLayout.getLineCount() > 1) {
                                owner.titleView.setVisibility(View.VISIBLE);
                            } else {
                                owner.titleView.setVisibility(View.GONE);
                            }
                        }

                    }, 500);
                    owner.titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // firstLoad true means the tags are collapsed to one line; each click
                            // flips the flag, relayouts and swaps the arrow icon to match.
                            if (owner.firstLoad) {
                                // 初始显示在第一行，展开显示所有标签
                                owner.firstLoad = false;
                                owner.labelLayout.setIsFirstOnlyShow(false);
                                owner.labelLayout.requestLayout();
                                // 设置多行显示的图片资源
                                owner.titleView
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                                0,
                                                0,
                                                R.drawable.arrow_menu_gallery_up, 0);
                            } else {
                                // 初始显示所有标签，收起，保持一行显示
                                owner.firstLoad = true;
                                owner.labelLayout.setIsFirstOnlyShow(true);
                                owner.labelLayout.requestLayout();
                                // 设置收起的图片资源
                                owner.titleView
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                                0,
                                                0,
                                                R.drawable.arrow_menu_gallery_down,
                                                0);
                            }
                        }
                    });

                    owner.labelLayout
                            .setOnChildClickListener(new MultilineLayout.OnChildClickListener() {
                                @Override
                                public void onChildClick(int pos) {
                                    // 选中标签
                                    owner.labelLayout.setLableSelect(pos);

                                    // 获得标签的name
                                    String cate2 = data.get(pos).getName();
                                    // 获取网络，用标签cate2 取得相应的内容初始数据
                                    final Context context = owner.mContext;
                                    String url;
                                    Map<String, String> params = ApiUrls
                                            .getOptionalPagedParams(true);
                                    // Resource type 5 sends the id as id and type 1 sends it as
                                    // resourceId; any other type sends neither.
                                    if (owner.resourceType == 5) {
                                        params.put("id",
                                                String.valueOf(owner.resourceId));
                                    } else if (owner.resourceType == 1) {
                                        params.put("resourceId",
                                                String.valueOf(owner.resourceId));
                                    }
                                    // Position 0 is the prepended all-strategy tag, so no cate2
                                    // filter is sent for it.
                                    if (pos != 0) {
                                        params.put("cate2", cate2);
                                    }
                                    url = ApiUrls.getNetgameStrategyUrl();
                                    // Cancels the running request, then replaces url and params on
                                    // the same loader and reloads it, with the loading view shown
                                    // meanwhile.
                                    owner.loader.cancel();
                                    owner.loader.url = url;
                                    owner.loader.params = params;
                                    owner.loader.reload();
                                    owner.loadingView.showLoading();

                                }
                            });
                } else {
                    // No labels: the container stays visible but empty, held at a 10 dp minimum
                    // height.
                    owner.labelContainer.setVisibility(View.VISIBLE);
                    owner.labelContainer.removeAllViews();
                    owner.labelContainer
                            .setMinimumHeight(DiguaApp.dpToPx(
                                            owner.getContext(), 10));
                }
            }
        }
    }
}
