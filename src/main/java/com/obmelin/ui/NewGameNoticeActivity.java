/*
 * Shows a paged list of game notices in a DragListLayout built in code, loaded from the task URL
 * with device parameters. One PagedLoader feeds both the adapter and the layout and reports list
 * and load state to them. Tapping a row opens the resource it names through Navigator.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.obmelin.R;
import com.obmelin.adapter.GameNoticeAdapter;
import com.obmelin.data.api.to.GameNoticeListTO;
import com.obmelin.data.api.to.GameNoticeTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.util.Navigator;

import java.util.Map;

public class NewGameNoticeActivity extends BaseActivity {

    private PagedLoader<GameNoticeListTO, GameNoticeTO> listRequest;
    private GameNoticeAdapter noticeAdapter;

    private DragListLayout listLayout;

    private String noticeUrl;
    private Map<String, String> requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listLayout = new DragListLayout(this);
        // Touches on the layout go to the gesture detector, and its result decides whether the
        // event is consumed.
        listLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return getGestureDetector().onTouchEvent(event);
            }

        });
        listLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameNoticeTO to = (GameNoticeTO) parent.getItemAtPosition(position);
                // A row with no notice object is ignored.
                if (to == null) {
                    return;
                }
                // The notice's resource type and ID are converted with Long.valueOf before
                // opening, and 0 is passed as the last argument.
                Navigator.openResourceAt(getApplicationContext(),
                        Long.valueOf(to.getResourceType()), Long.valueOf(to.getResourceId()), 0);
            }
        });

        listLayout.setBackgroundColor(getResources().getColor(R.color.content_bg));
        setContentView(listLayout);

        setTitle(R.string.new_game_notice_title);

        noticeUrl = ApiRequests.getTaskUrl();
        requestParams = ApiRequests.buildDeviceParams(this.getApplicationContext(), true);

        listRequest =
                new PagedLoader<GameNoticeListTO, GameNoticeTO>(this.getApplicationContext(),
                        noticeUrl, requestParams, GameNoticeListTO.class);
        noticeAdapter = new GameNoticeAdapter(this, listRequest);
        // The layout, adapter and list view all share listRequest, so paging and state changes
        // reach every view.
        listLayout.setDataModel(listRequest);
        listLayout.getListView().setAdapter(noticeAdapter);
        listRequest.setListStateListener(listLayout.getListView());
        listRequest.setLoadStateListener(listLayout);

        // Listeners are attached before the first fetch so that the initial load's state reaches
        // the list and the layout.
        listRequest.fetch();
    }

    /**
     * Adds no menu items; returning true still allows the menu to be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
