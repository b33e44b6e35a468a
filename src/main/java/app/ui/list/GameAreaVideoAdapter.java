/*
 * List adapter for game area video results. Each row shows a snapshot, a title with the keyword
 * highlighted, a date and a view count. Rows reuse convertView and find child views through
 * UiHelper.findViewCached. The highlight color is read once, in the constructor.
 */
package app.ui.list;

import com.obmelin.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameAreaNewsListTO;
import com.obmelin.data.api.to.GameAreaNewsTO;
import com.obmelin.data.api.to.GameAreaVideoTO;

import app.geetest.UiHelper;
import app.ui.AppUtils;

public class GameAreaVideoAdapter extends BaseListAdapter<DGPageableTO<GameAreaNewsListTO, GameAreaNewsTO>, GameAreaNewsTO> {

    public int highlightColor;

    public LayoutInflater inflater;

    public String keyword;

    public GameAreaVideoAdapter(Context context, String keyword) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.keyword = keyword;
        this.highlightColor = context.getResources().getColor(R.color.blue_text);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_game_area_list, null);
        }
        // Every item must be a GameAreaVideoTO at runtime, even though the declared item type is
        // GameAreaNewsTO; the cast throws for any other class.
        GameAreaVideoTO data = (GameAreaVideoTO) getItem(position);
        ImageView imageView = (ImageView) UiHelper.findViewCached(convertView, R.id.img_photo);
        TextView txtTitle = (TextView) UiHelper.findViewCached(convertView, R.id.txt_title_2);
        TextView txtDate = (TextView) UiHelper.findViewCached(convertView, R.id.txt_date);
        TextView txtViews = (TextView) UiHelper.findViewCached(convertView, R.id.txt_views);
        UiHelper.loadImageWithPlaceholder(context, imageView, data.getImg(), false, R.drawable.game_area_video_adapter_data);
        txtTitle.setText(AppUtils.highlightText(data.getTitle(), keyword, highlightColor));
        txtDate.setText(data.getDate());
        // The view count fills the format argument of the views string.
        txtViews.setText(context.getString(R.string.views, data.getViews()));
        return convertView;
    }
}
