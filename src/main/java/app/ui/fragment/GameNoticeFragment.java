/*
 * Paged list of game notices loaded from the URL in the KEY_URL argument and shown by a
 * NoticeAdapter. createLoader reads resType from the arguments, defaulting to -1, and sends it
 * with sort=1 on top of the optional paged params. Replies are parsed as
 * DGPageableTO<GameNoticeListTO, GameNoticeTO>. The root view is created once, and item clicks go
 * to GameNoticeClickListener.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.list.NoticeAdapter;
import app.api.ApiUrls;
import app.data.request.PageParamsProvider;
import app.data.request.PageableParams;
import app.data.request.PagedRequest;
import app.list.PageAdapter;
import app.list.PageListFragment;

import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameNoticeListTO;
import com.obmelin.data.api.to.GameNoticeTO;
import com.obmelin.data.api.to.Pageable;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GameNoticeFragment extends PageListFragment
{
    public int resType;
    public View rootView;

    public GameNoticeFragment() {
        // -1 stands for no resType until createLoader reads the arguments.
        this.resType = -1;
    }

    @Override
    public PageAdapter<? extends Pageable<?>, ?> createAdapter() {
        return new NoticeAdapter(this.getActivity());
    }

    @Override
    public PagedRequest<? extends Pageable<?>, ?> createLoader() {
        // getArguments must be non-null here. A missing KEY_URL gives a null URL.
        final String string = this.getArguments().getString("KEY_URL");
        this.resType = this.getArguments().getInt("resType", -1);
        final DiguaApp app = DiguaApp.instance;
        final Map<String, String> optionalPagedParams = ApiUrls.getOptionalPagedParams(true);
        optionalPagedParams.put("sort", "1");
        // With no resType argument, the request sends resType=-1.
        optionalPagedParams.put("resType", "" + this.resType);
        final Type type = new TypeToken<DGPageableTO<GameNoticeListTO, GameNoticeTO>>() {}.getType();
        return new PagedRequest<>(DiguaApp.instance, string, optionalPagedParams, type);
    }

    @Override
    public PageParamsProvider<? extends Pageable<?>> createCallback() {
        return new PageableParams<>();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // The listener is attached only with the first view. A reused root is detached from its
        // previous parent before it is returned, because a view can have only one parent.
        if (this.rootView == null) {
            this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
            this.listLayout.setOnItemClickListener(new GameNoticeClickListener(this));
        }
        final ViewGroup parent = (ViewGroup)this.rootView.getParent();
        if (parent != null) {
            parent.removeView(this.rootView);
        }
        return this.rootView;
    }
}
