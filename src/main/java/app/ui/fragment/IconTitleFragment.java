/*
 * Page content showing an icon and a title taken from the KEY_ICON and KEY_TITLE arguments. The
 * layout is inflated once and kept in contentView. Each onCreateView detaches it from any old
 * parent, then reads the arguments again. The title is shown only when it is non-empty, and the
 * icon is loaded only when its string is non-empty, with dgyx_img_upgrade passed as the drawable
 * argument.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.page.PageContent;
import app.geetest.UiHelper;

import com.obmelin.R;

public class IconTitleFragment extends Fragment implements PageContent
{
    public RelativeLayout contentView;

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        if (this.contentView == null) {
            // Inflated with a null parent, so the root's layout_ attributes are not applied until
            // a container attaches it.
            this.contentView = (RelativeLayout)layoutInflater.inflate(R.layout.fragment_icon_title, null);
        }
        final ViewGroup parent = (ViewGroup)this.contentView.getParent();
        if (parent != null) {
            parent.removeView(this.contentView);
        }
        final ImageView imageView = (ImageView)this.contentView.findViewById(R.id.imageview);
        final TextView textView = (TextView)this.contentView.findViewById(R.id.title);
        // getArguments must be non-null here.
        final String string = this.getArguments().getString("KEY_ICON");
        final String string2 = this.getArguments().getString("KEY_TITLE");
        // Without a title the text view is removed from layout.
        if (!TextUtils.isEmpty(string2)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(string2);
        }
        else {
            textView.setVisibility(View.GONE);
        }
        // With no icon string, the reused image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(string)) {
            UiHelper.loadImageCore(this.getActivity(), imageView, string, false, R.drawable.dgyx_img_upgrade);
        }
        return this.contentView;
    }
}
