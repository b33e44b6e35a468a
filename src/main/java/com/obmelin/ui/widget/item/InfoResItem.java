/*
 * Displays one news entry as a row whose title, summary, date, count or source, and type icon are
 * set by separate setters after construction. Each constructor inflates info_res_item into this
 * layout, keeps the child views in public fields and sets the row background. The setters then
 * only write into those cached views.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.NewsTO;
import com.obmelin.ui.widget.DGLinearLayout;
import com.obmelin.R;

public class InfoResItem extends DGLinearLayout {

    public TextView titleView;
    public TextView timeView;
    public TextView countView;
    public ImageView typeIcon;
    public TextView extraView;

    public InfoResItem(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates with the context field inherited from DGLinearLayout. Passing this as the root
     * attaches the layout, so findViewById searches its children.
     */
    public final void initViews() {
        LayoutInflater.from(context).inflate(R.layout.info_res_item, this);
        titleView = (TextView) findViewById(R.id.title);
        extraView = (TextView) findViewById(com.obmelin.R.id.news_extra_text);
        timeView = (TextView) findViewById(R.id.time);
        countView = (TextView) findViewById(com.obmelin.R.id.count);
        typeIcon= (ImageView) findViewById(com.obmelin.R.id.ic_news_type);
        setBackgroundResource(R.drawable.info_res_item_background_resource);
    }

    public InfoResItem(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Formats the count into the info_res_item_count_view_text string. It shares countView with
     * setSource, so whichever runs last decides the text.
     */
    public void setCount(Context context, int count) {
        countView.setText(context.getString(R.string.info_res_item_count_view_text, count));
    }

    public void setTime(long publishTime) {
        timeView.setText(UiHelper.formatDate(publishTime, "yyyy-MM-dd"));
    }

    /** The news summary, in the extra text line. */
    public void setContent(String content) {
        extraView.setText(content);
    }

    /** The news source, shown where the view count goes. */
    public void setSource(String source) {
        countView.setText(source);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
    /**
     * Activity types 1, 3, 4 and 5 each pick an icon, and 2 hides it. Other positive values show
     * the icon with whatever image it last held, and zero or below hides it.
     */
    public void setType(NewsTO news){
        if(news.getActivityType()>0){
            typeIcon.setVisibility(View.VISIBLE);
            if(news.getActivityType()==1) {
                typeIcon.setImageResource(R.drawable.info_res_item_type_icon_image_resource);
            }else if(news.getActivityType()==3){
                typeIcon.setImageResource(R.drawable.org_game_rank_list_activity_rank_item_5);
            }else if(news.getActivityType()==4){
                typeIcon.setImageResource(R.drawable.org_game_rank_list_activity_rank_item_2);
            }else if(news.getActivityType()==5){
                typeIcon.setImageResource(R.drawable.org_game_rank_list_activity_rank_item_4);
            }else if(news.getActivityType()==2){
                typeIcon.setVisibility(GONE);
            }

        }else{
            typeIcon.setVisibility(View.GONE);
        }
    }
}
