/*
 * Shows a pageable list of original articles filtered by one editor. The activity passes its
 * intent extras to an EditorDetailFragment, which it adds under R.id.content on first creation,
 * and uses the BD_TITLE extra as its title. The fragment gives the base list class a request, an
 * adapter and a page-parameter provider. The request asks for the first page of 20 items for the
 * editor id taken from the BD_ID argument. The fragment builds its view once and caches it, so
 * every onCreateView returns the same view with the same item-click handler.
 */
package com.obmelin.original;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.list.BaseListAdapter;
import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.data.request.RawPageableParams;
import app.api2.NewsUrls;
import app.ui.fragment.PageableListFragment;
import app.original.OriginalListAdapter;
import app.geetest.UiHelper;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalListTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class EditorDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getIntent().getExtras();
        String title = bd.getString("BD_TITLE");
        // Only on first creation: after a restore the fragment manager re-creates the fragment
        // from saved state, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // The whole extras bundle becomes the fragment's arguments, so the BD_ID read in
            // createLoader comes straight from the launching intent.
            Fragment fg = Fragment.instantiate(this, EditorDetailFragment.class.getName(), bd);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.content, fg, "");
            transaction.commit();
        }
        setTitle(title);
    }

    public static class EditorDetailFragment extends PageableListFragment {
        /**
         * Kept as a field across view teardown, so the list and its click listener are set up once
         * per fragment instance, not once per onCreateView call.
         */
        public View cachedView;

        @Override
        public PagedRequest<? extends Pageable<?>, ?> createLoader() {
            Uri uri = NewsUrls.baseUri;
            String url = StringUtils.joinUrl(NewsUrls.listPath, uri);
            Map<String, String> params = new HashMap<>();
            // getLong yields 0 when BD_ID is absent, so in that case the request goes out with
            // editorID=0.
            params.put("editorID", String.valueOf(getArguments().getLong("BD_ID")));
            // pn and ps are the starting page number and page size handed to PagedRequest, here
            // page 1 of 20 items.
            params.put("pn", String.valueOf(1));
            params.put("ps", String.valueOf(20));
            params.put("platform", "2");
            return new PagedRequest(this.mContext, url, params, OriginalListTO.class);
        }

        @Override
        public BaseListAdapter<? extends Pageable<?>, ?> createAdapter() {
            return new OriginalListAdapter(getActivity());
        }

        @Override
        public PageParamsProvider<? extends Pageable<?>> createPageLoader() {
            return new RawPageableParams();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bd) {
            // The super view and listener are created only on the first call; later calls skip
            // straight to detaching and returning the cached view.
            if (this.cachedView == null) {
                this.cachedView = super.onCreateView(inflater, container, bd);
                this.listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        OriginalTO to = (OriginalTO) parent.getItemAtPosition(position);
                        // Rows whose data object is null, such as a header or footer without an
                        // item, are ignored.
                        if (to != null) {
                            UiHelper.openOriginalDetail(EditorDetailFragment.this.getActivity(), to);
                        }
                    }
                });
            }
            // The view is reused, so detach it from its previous parent first.
            ViewGroup parent = (ViewGroup) this.cachedView.getParent();
            if (parent != null) {
                parent.removeView(this.cachedView);
            }
            return this.cachedView;
        }
    }
}
