/*
 * Shows the signed-in user's own comments as a paged, draggable list, and opens the commented
 * resource when a row is tapped. onCreate builds the DragListLayout. Only when AccountManager has
 * a user does it build a PagedLoader from the comment-list URL plus base params, token and mid,
 * wire that loader to the adapter, list view and container, and start the first fetch. A
 * ContentObserver on the management-list status URI redraws the adapter when that data changes.
 * After a successful result, onActivityResult puts a fresh token into the params and refreshes the
 * loader.
 */
package com.obmelin.account.center;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.MyCommentAdapter;
import com.obmelin.data.api.to.MyCommentListTO;
import com.obmelin.data.api.to.MyCommentTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.DragListLayout;
import app.ui.AppUtils;
import com.obmelin.util.Navigator;
import com.dorrevik.accountshare.UserTO;
import com.dorrevik.accountshare.core.MessageHelper;

import java.util.Map;

public class MyCommentActivity extends BaseActivity {

    /**
     * Reads its rows from listRequest; it is created only in the logged-in branch of onCreate, so
     * it stays null otherwise.
     */
    private MyCommentAdapter adapter;

    /**
     * Set from AccountManager in onCreate and read again in onActivityResult.
     */
    UserTO user = null;

    /**
     * Owns the paging state; the adapter, the list view and the container all read it or listen to
     * it.
     */
    PagedLoader<MyCommentListTO, MyCommentTO> listRequest = null;

    DragListLayout listContainer;

    String listUrl;

    Map<String, String> requestParams;

    /**
     * onChange runs on the app's handler, so adapter redraws happen on that handler's thread.
     */
    CommentDataObserver observer = new CommentDataObserver(DiguaApp.getInstance().getHandler());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listContainer = new DragListLayout(this);
        listContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The gesture detector's return value decides whether the touch is consumed, so
                // gestures it handles take priority over the layout's own touch handling.
                return MyCommentActivity.this.getGestureDetector().onTouchEvent(event);
            }
        });
        listContainer.getListView()
                .setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                MyCommentTO myCommentTO = (MyCommentTO) parent.getItemAtPosition(position);
                                // Positions with no backing item return null and are ignored
                                // instead of opening a detail page.
                                if (myCommentTO != null) {
                                    ResourceTO resourceTO = myCommentTO.getResource();
                                    Navigator.openResourceDetail(MyCommentActivity.this, resourceTO);
                                }
                            }
                        });
        listContainer.setBackgroundColor(getResources().getColor(R.color.content_bg));
        setContentView(listContainer);
        setTitle(R.string.account_center_my_comment);
        user = AccountManager.getUser();
        if (user != null) {
            // Registered only when a user exists; onDestroy unregisters it.
            DiguaApp.getInstance().getContentResolver()
                    .registerContentObserver(StatusUris.getMgmtListStatusUri(), false, observer);
            listUrl = ApiRequests.getMyCommentListUrl();
            requestParams = ApiRequests.getBaseParams(getApplicationContext());
            // token and mid identify the user to the comment-list endpoint; for example, mid 42 is
            // sent as the string "42".
            requestParams.put("token", user.getToken());
            requestParams.put("mid", Long.toString(user.getMid()));
            listRequest = new PagedLoader<>(getApplicationContext(), listUrl, requestParams,
                    MyCommentListTO.class);
            listRequest.addCallback(new DataCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The parsed page is read from the loader, not from the callback argument.
                    MyCommentListTO list = listRequest.getPager();
                    // A 403 code in the body runs the auth-failure handling instead of showing
                    // data.
                    if (list.getCode() == 403) {
                        AppUtils.handleAuthFailure(MyCommentActivity.this);
                    } else if (listRequest.getCount() == 0) {
                        DiguaApp.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listContainer.showContent();
                            }
                        }, 200L);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Only a message is shown; the loader and the list are left as they are.
                    MessageHelper.showMessage(MyCommentActivity.this, MyCommentActivity.this.getString(R.string.account_center_loading_datas_failed));
                }
            });
            adapter = new MyCommentAdapter(this, listRequest);
            listContainer.setRequest(listRequest);
            listContainer.getListView().setAdapter(adapter);
            // The list view receives list-state updates and the container receives load-state
            // updates, so both listeners are set before fetch starts loading.
            listRequest.setListStateListener(listContainer.getListView());
            listRequest.setLoadStateListener(listContainer);
            listRequest.fetch();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, rereads the user and reloads the list with the
        // new token.
        if (resultCode == RESULT_OK) {
            user = AccountManager.getUser();
            requestParams.put("token", user.getToken());
            if (listRequest != null) {
                listRequest.refresh();
                // Redraws at once with whatever the loader holds after refresh is called.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the app-wide resolver no longer holds this
        // activity's observer.
        DiguaApp.getInstance().getContentResolver().unregisterContentObserver(observer);
    }

    private final class CommentDataObserver extends ContentObserver {

        public CommentDataObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // adapter is null when no user was present in onCreate.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
