package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameAreaNewsListTO;
import com.obmelin.data.api.to.GameAreaNewsTO;

/**
 * News list with the search keyword coloured in title and body.
 */
public class GameAreaNewsAdapter extends BaseListAdapter<DGPageableTO<GameAreaNewsListTO, GameAreaNewsTO>, GameAreaNewsTO> {
   public LayoutInflater inflater;
   public String keyword;
   public int highlightColor;

   public GameAreaNewsAdapter(Context context, String keyword) {
      super(context);
      this.inflater = LayoutInflater.from(this.context);
      this.keyword = keyword;
      this.highlightColor = this.context.getResources().getColor(2131099850);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if(convertView == null) {
         convertView = this.inflater.inflate(2131493150, null);
      }

      GameAreaNewsTO news = (GameAreaNewsTO)this.getItem(position);
      TextView titleView = (TextView)UiHelper.findViewCached(convertView, 2131297068);
      TextView contentView = (TextView)UiHelper.findViewCached(convertView, 2131297065);
      TextView dateView = (TextView)UiHelper.findViewCached(convertView, 2131297066);
      TextView viewsView = (TextView)UiHelper.findViewCached(convertView, 2131297069);
      View divider = UiHelper.findViewCached(convertView, 2131297063);
      titleView.setText(AppUtils.highlightText(news.getTitle(), this.keyword, this.highlightColor));
      contentView.setText(AppUtils.highlightText(news.getContent(), this.keyword, this.highlightColor));
      dateView.setText(news.getDate());
      viewsView.setText(this.context.getString(2131822234, Integer.valueOf(news.getViews())));
      // The divider is hidden on every row.
      divider.setVisibility(View.GONE);
      return convertView;
   }
}
