/*
 * Shows game-area news search results with the search keyword highlighted in the title and the
 * content. The keyword and the highlight colour are fixed when the adapter is built. getView
 * inflates or reuses a row, fills in the title, content, date and a formatted views count, and
 * hides the divider.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.GameAreaNewsListTO;
import com.obmelin.data.api.to.GameAreaNewsTO;

public class GameAreaNewsAdapter extends BaseListAdapter<DGPageableTO<GameAreaNewsListTO, GameAreaNewsTO>, GameAreaNewsTO> {
   public LayoutInflater inflater;
   public String keyword;
   public int highlightColor;

   public GameAreaNewsAdapter(Context context, String keyword) {
      super(context);
      this.inflater = LayoutInflater.from(this.context);
      this.keyword = keyword;
      // The highlight colour is read once from resources and reused for every row.
      this.highlightColor = this.context.getResources().getColor(R.color.search_highlight_blue);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if(convertView == null) {
         convertView = this.inflater.inflate(R.layout.game_area_news_adapter, null);
      }

      GameAreaNewsTO news = (GameAreaNewsTO)this.getItem(position);
      TextView titleView = (TextView)UiHelper.findViewCached(convertView, R.id.title_view_3);
      TextView contentView = (TextView)UiHelper.findViewCached(convertView, R.id.content_view_2);
      TextView dateView = (TextView)UiHelper.findViewCached(convertView, R.id.date_view);
      TextView viewsView = (TextView)UiHelper.findViewCached(convertView, R.id.views_view);
      View divider = UiHelper.findViewCached(convertView, R.id.divider_2);
      titleView.setText(AppUtils.highlightText(news.getTitle(), this.keyword, this.highlightColor));
      contentView.setText(AppUtils.highlightText(news.getContent(), this.keyword, this.highlightColor));
      dateView.setText(news.getDate());
      // The views count is passed as an Integer format argument to the game_area_news_views
      // string.
      viewsView.setText(this.context.getString(R.string.game_area_news_views, Integer.valueOf(news.getViews())));
      // The divider is hidden on every row, including recycled ones.
      divider.setVisibility(View.GONE);
      return convertView;
   }
}
