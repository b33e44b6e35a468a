/*
 * Shows a paged ranking list of games grouped under date headers, with one section per distinct
 * list date. After each response, onResponse scans the items in order, builds the sectionTexts and
 * sectionPositions arrays, renumbers every item's rank within its section, and refreshes the list.
 * getSectionForPosition and getPositionForSection translate between item positions and section
 * indexes through sectionPositions. The header methods and SectionIndexer depend on them, so
 * onResponse must fill both arrays before those are called.
 */
package app.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.ui.list.PageableAdapter;
import app.download.action.ResourceItemBinder;
import app.geetest.UiHelper;
import app.util.StringUtils;
import app.ui.AppUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.CommentGameRankListTO;
import com.obmelin.data.api.to.CommentGameRankTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.ui.widget.item.CommentGameRankListItem;

import java.util.ArrayList;
import java.util.List;

public class CommentRankAdapter
  extends PageableAdapter<DGPageableTO<CommentGameRankListTO, CommentGameRankTO>, CommentGameRankTO>
  implements SectionIndexer
{
  /**
   * Start position of each section in ascending item order, matched by index with the date text in
   * sectionTexts.
   */
  public int[] sectionPositions;
  public String[] sectionTexts;

  public CommentRankAdapter(Context context)
  {
    super(context);
  }

  // Items of one section share the section index as id
  @Override
  public long getHeaderId(int position)
  {
    return getSectionForPosition(position);
  }

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent)
  {
    // A recycled header view is reused as it is; a new one is inflated only when convertView is
    // null.
    View view = convertView;
    if (convertView == null) {
      view = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.comment_rank_item, null);
    }
    TextView headerText = (TextView)UiHelper.findViewCached(view, R.id.comment_rank_item_text);
    int section = getSectionForPosition(position);
    // A negative section means the position comes before every section start, so the header text
    // is left unchanged.
    if (section >= 0) {
      headerText.setText(String.valueOf(getSections()[section]));
    }
    return view;
  }

  @Override
  public int getPositionForSection(int section)
  {
    // Out-of-range sections are clamped to the first or last section. With three sections, 5 maps
    // to section 2 and -1 maps to section 0.
    if (section >= this.sectionPositions.length) {
      section = this.sectionPositions.length - 1;
    } else if (section < 0) {
      section = 0;
    }
    return this.sectionPositions[section];
  }

  @Override
  public int getSectionForPosition(int position)
  {
    // Returns the last section whose start is at or before the position. With starts {0, 3, 7},
    // position 5 stops at i = 2 because 5 < 7, giving 1. Position 9 passes every start, giving 2.
    // With no sections the result is -1.
    int i = 0;
    while (i < this.sectionPositions.length)
    {
      if (position < this.sectionPositions[i]) {
        return i - 1;
      }
      i += 1;
    }
    return this.sectionPositions.length - 1;
  }

  @Override
  public Object[] getSections()
  {
    return this.sectionTexts;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    CommentGameRankTO rank = getItemAt(position);
    CommentGameRankListItem item;
    // Rows are reused only as CommentGameRankListItem, so any convertView passed in must be one
    // built here.
    if (convertView == null) {
      item = new CommentGameRankListItem(context);
    } else {
      item = (CommentGameRankListItem)convertView;
    }
    item.setTagNum(rank.getPositon());
    item.setName(rank.getName());
    item.setStar(rank.getStars());
    item.setCategory(rank.getCategoryName());
    item.setOutLine(rank.getOutline());
    item.setCommentCnt(ResourceItemBinder.formatCommentCount(context, rank.getCommentCnt()));
    item.setAddCommentCnt(rank.getAddCommentCnt());
    item.setMaskType(rank.getMaskType());
    List<PackageTO> packages = rank.getPackages();
    // File size is taken from the first package and is set only when the package list is
    // non-empty.
    if ((packages != null) && (packages.size() > 0)) {
      item.setFileSize(packages.get(0).getFileSize());
    }
    item.setTaskInfo(UiHelper.buildGamePayLabels(context, rank.getNetGameWelfareList()));
    AppUtils.bindButton(context, rank, item.getListBtn(), item.getImageView());
    UiHelper.loadImage(context, item.getImageView(), rank.getIconUrl(), rank.getCornerIconType());
    return item;
  }

  @Override
  public void onResponse(DGPageableTO<CommentGameRankListTO, CommentGameRankTO> response)
  {
    super.onResponse(response);
    // Sections are rebuilt from the whole item list after the base class has handled the response,
    // not just from the new page.
    List<CommentGameRankTO> allItems = this.items;
    Bundle bundle = new Bundle();
    ArrayList sectionDates = new ArrayList();
    ArrayList sectionStarts = new ArrayList();
    int j = allItems.size();
    int i = 0;
    String listDate;
    // Each new list date starts a section at the current position
    while (i < j)
    {
      listDate = allItems.get(i).getListDate();
      // Dates keep their first-seen order, and a date that appears again later does not open a
      // second section.
      if (!sectionDates.contains(listDate)) {
        StringUtils.addSectionEntry(sectionDates, listDate, i, sectionStarts);
      }
      i += 1;
    }
    i = sectionStarts.size();
    int[] startPositions = new int[i];
    j = 0;
    while (j < i)
    {
      startPositions[j] = ((Integer)sectionStarts.get(j)).intValue();
      j += 1;
    }
    bundle.putStringArray("SECTION_TEXT", (String[])sectionDates.toArray(new String[sectionDates.size()]));
    bundle.putIntArray("SECTION_POSITION", startPositions);
    // The arrays go into a Bundle and are read back under the same keys. The null checks fall back
    // to empty arrays so that later lookups always have an array.
    this.sectionPositions = bundle.getIntArray("SECTION_POSITION");
    this.sectionTexts = bundle.getStringArray("SECTION_TEXT");
    if (this.sectionPositions == null) {
      this.sectionPositions = new int[0];
    }
    if (this.sectionTexts == null) {
      this.sectionTexts = new String[0];
    }
    // Rank numbers restart at 1 within each section
    j = this.items.size();
    i = 0;
    while (i < j)
    {
      // With starts {0, 3}, item 4 lies in section 1, so offset is 4 - 3 = 1 and its rank is 2.
      // With no sections, section is -1 and the rank is simply i + 1.
      CommentGameRankTO rank = getItemAt(i);
      int section = getSectionForPosition(i);
      int offset;
      if (section >= 0) {
        offset = i - getPositionForSection(section);
      } else {
        offset = i;
      }
      rank.setPositon(offset + 1);
      i += 1;
    }
    notifyDataSetChanged();
  }

  /**
   * Leaves the list unchanged, so no items are filtered out here.
   */
  @Override
  public void removeDuplicates(List<CommentGameRankTO> list) {}
}
