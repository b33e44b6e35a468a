/*
 * Each row colours its title, content and time by read state, rewrites the HTML links into spans
 * that go to one shared click listener, formats the start time, and picks an icon by business
 * category. That listener opens http and https URLs through the in-app opener and hands any other
 * scheme to a matching activity, if the system has one. The count, item and row lookups all read
 * messageItems.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.list.BaseListAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import com.obmelin.ui.widget.CustomURLSpan;
import com.obmelin.ui.widget.TextViewFixTouchConsume;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for system messages. Rows come from messageItems, and the HTML content has its links
 * routed to in-app handling.
 */
public class SystemMessageAdapter extends BaseListAdapter<PullSystemMessageTO, PullItemTO> {
  public Context context;
  public List<PullItemTO> messageItems = items; // the loaded pages, which the list fragment and the base adapter fill

  public SystemMessageAdapter(Context context) {
    super(context);
    this.context = context;
  }

  /**
   * One listener instance serves the spans of every row. It keeps no per-row state and uses only
   * the clicked URL and the adapter context.
   */
  public CustomURLSpan.OnURLSpanClickListener linkClickListener =
      new CustomURLSpan.OnURLSpanClickListener() {
        @Override
        public void onURLClicked(String url) {
          // Null or empty URLs are ignored.
          if (TextUtils.isEmpty(url)) {
            return;
          }
          try {
            Uri uri = Uri.parse(url);
            // Web schemes open in the app. Anything else, for example a tel: link, is offered to
            // the system as ACTION_VIEW.
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
              UiHelper.openUrl(context, "", url);
            } else {
              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              // resolveActivity checks that some app handles the URI, so an unhandled scheme is
              // skipped instead of making startActivity throw ActivityNotFoundException.
              if (intent.resolveActivity(context.getPackageManager()) != null) {
                // An activity started from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
              }
            }
          } catch (Exception e) {
            // Parse or launch failures are logged, and the click then does nothing.
            e.printStackTrace();
          }
        }
      };

  @Override
  public int getCount() {
    return messageItems.size();
  }

  @Override
  public Object getItem(int position) {
    return messageItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PullItemTO item = messageItems.get(position);
    View root;
    if (convertView != null) {
      root = convertView;
    } else {
      root = View.inflate(context, R.layout.system_message_item, null);
    }
    ImageView imageView = (ImageView) UiHelper.findViewCached(root, R.id.item_msg_iv_icon);
    TextView titleTV = (TextView) UiHelper.findViewCached(root, R.id.item_msg_tv_title);
    TextView contentTV = (TextViewFixTouchConsume) UiHelper.findViewCached(root, R.id.item_msg_tv_content);
    TextView timeTV = (TextView) UiHelper.findViewCached(root, R.id.item_msg_tv_time);
    // An isRead of 0 takes the first colour and any other value takes the second. The same choice
    // applies to the title, content and time.
    titleTV.setTextColor(
        item.getIsRead() == 0
            ? context.getResources().getColor(R.color.system_message_adapter_context3)
            : context.getResources().getColor(R.color.system_message_link_color));
    contentTV.setTextColor(
        item.getIsRead() == 0
            ? context.getResources().getColor(R.color.system_message_adapter_context3)
            : context.getResources().getColor(R.color.system_message_link_color));
    timeTV.setTextColor(
        item.getIsRead() == 0
            ? context.getResources().getColor(R.color.system_message_adapter_context3)
            : context.getResources().getColor(R.color.system_message_link_color));

    titleTV.setText(item.getSystemMessage().getTitle());
    String html = item.getSystemMessage().getContentHTML();
    CustomURLSpan.OnURLSpanClickListener listener = linkClickListener;

    // The cast relies on Html.fromHtml returning a SpannableStringBuilder, which lets spans be
    // removed and added in place.
    SpannableStringBuilder input = (SpannableStringBuilder) Html.fromHtml(html);

    // All URLSpans over the whole text are collected first, so the loop walks a fixed array while
    // it edits the spans.
    int end = input.length();
    URLSpan[] spans = input.getSpans(0, end, URLSpan.class);
    for (URLSpan span : spans) {
      int spanStart = input.getSpanStart(span);
      int spanEnd = input.getSpanEnd(span);
      // Each URLSpan is replaced by a CustomURLSpan with the same URL over the same range. Clicks
      // then go to linkClickListener and not to the default URL handling.
      input.removeSpan(span);
      CustomURLSpan customURLSpan = new CustomURLSpan(span.getURL(), listener);
      input.setSpan(customURLSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    contentTV.setText(input);
    // The link touch handler is created once when first needed and then shared by all rows.
    if (TextViewFixTouchConsume.LinkTouchHandler.instance == null) {
      TextViewFixTouchConsume.LinkTouchHandler.instance =
          new TextViewFixTouchConsume.LinkTouchHandler();
    }
    // The TextView needs this movement method to deliver clicks on the link spans.
    contentTV.setMovementMethod(TextViewFixTouchConsume.LinkTouchHandler.instance);

    timeTV.setText(UiHelper.formatDate(item.getSystemMessage().getStartTime(), "yyyy-MM-dd HH:mm"));
    // Only categories 110, 111, 114, 115 and 117 set an icon here. Any other category leaves the
    // ImageView as it is.
    if (item.getSystemMessage().getBusinessCategory() == 110) {
      imageView.setImageResource(R.drawable.system_message_icon_110);
    } else if (item.getSystemMessage().getBusinessCategory() == 111) {
      imageView.setImageResource(R.drawable.system_message_icon_111);
    } else if (item.getSystemMessage().getBusinessCategory() == 114) {
      imageView.setImageResource(R.drawable.system_message_icon_114);
    } else if (item.getSystemMessage().getBusinessCategory() == 115) {
      imageView.setImageResource(R.drawable.system_message_icon_115);
    } else if (item.getSystemMessage().getBusinessCategory() == 117) {
      imageView.setImageResource(R.drawable.system_message_icon_117);
    }

    return root;
  }
}
