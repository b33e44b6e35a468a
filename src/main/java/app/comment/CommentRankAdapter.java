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

import com.obmelin.data.api.to.CommentGameRankListTO;
import com.obmelin.data.api.to.CommentGameRankTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.PackageTO;
import com.obmelin.ui.widget.item.CommentGameRankListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranked game list grouped into sections by list date; sectionPositions holds the first item
 * position of each section and sectionTexts its date, kept in the same order.
 */
public class CommentRankAdapter
  extends PageableAdapter<DGPageableTO<CommentGameRankListTO, CommentGameRankTO>, CommentGameRankTO>
  implements SectionIndexer
{
  public int[] sectionPositions;
  public String[] sectionTexts;

  public CommentRankAdapter(Context paramContext)
  {
    super(paramContext);
  }

  // Items of one section share the section index as id
  @Override
  public long getHeaderId(int paramInt)
  {
    return getSectionForPosition(paramInt);
  }

  @Override
  public View getHeaderView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = paramView;
    if (paramView == null) {
      // Inflated without a parent, so layout params from the root are not applied; a recycled view
      // is reused as is.
      localView = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(2131492982, null);
    }
    TextView localTextView = (TextView)UiHelper.findViewCached(localView, 2131296630);
    int i = getSectionForPosition(paramInt);
    // A negative section means the position lies before the first section start, so the header
    // text is left unchanged.
    if (i >= 0) {
      localTextView.setText(String.valueOf(getSections()[i]));
    }
    return localView;
  }

  @Override
  public int getPositionForSection(int paramInt)
  {
    // Out-of-range sections are clamped to the last or first entry; an empty sectionPositions
    // still throws here.
    if (paramInt >= this.sectionPositions.length) {
      paramInt = this.sectionPositions.length - 1;
    } else if (paramInt < 0) {
      paramInt = 0;
    }
    return this.sectionPositions[paramInt];
  }

  @Override
  public int getSectionForPosition(int paramInt)
  {
    // Linear scan over ascending start positions. With starts {0, 5, 9}, position 6 stops at index
    // 2 and returns 1; position 12 falls through to the last section, 2.
    int i = 0;
    while (i < this.sectionPositions.length)
    {
      // Returns -1 when the position lies before the first start, and also when sectionPositions
      // is empty.
      if (paramInt < this.sectionPositions[i]) {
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
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // Rows are reused only as CommentGameRankListItem, so every row type in this list must be that
    // widget.
    CommentGameRankTO localCommentGameRankTO = getItemAt(paramInt);
    CommentGameRankListItem localItem;
    if (paramView == null) {
      localItem = new CommentGameRankListItem(context);
    } else {
      localItem = (CommentGameRankListItem)paramView;
    }
    localItem.setTagNum(localCommentGameRankTO.getPositon());
    localItem.setName(localCommentGameRankTO.getName());
    localItem.setStar(localCommentGameRankTO.getStars());
    localItem.setCategory(localCommentGameRankTO.getCategoryName());
    localItem.setOutLine(localCommentGameRankTO.getOutline());
    localItem.setCommentCnt(ResourceItemBinder.formatCommentCount(context, localCommentGameRankTO.getCommentCnt()));
    localItem.setAddCommentCnt(localCommentGameRankTO.getAddCommentCnt());
    localItem.setMaskType(localCommentGameRankTO.getMaskType());
    List<PackageTO> localPackages = localCommentGameRankTO.getPackages();
    // Only the first package gives the file size; with no packages the previous size of a recycled
    // row stays shown.
    if ((localPackages != null) && (localPackages.size() > 0)) {
      localItem.setFileSize(localPackages.get(0).getFileSize());
    }
    localItem.setTaskInfo(UiHelper.buildGamePayLabels(context, localCommentGameRankTO.getNetGameWelfareList()));
    AppUtils.bindButton(context, localCommentGameRankTO, localItem.getListBtn(), localItem.getImageView());
    UiHelper.loadImage(context, localItem.getImageView(), localCommentGameRankTO.getIconUrl(), localCommentGameRankTO.getCornerIconType());
    return localItem;
  }

  @Override
  public void onResponse(DGPageableTO<CommentGameRankListTO, CommentGameRankTO> paramDGPageableTO)
  {
    super.onResponse(paramDGPageableTO);
    // Sections are rebuilt from the full item list after the base class has merged in the new
    // page, so earlier pages are regrouped as well.
    List<CommentGameRankTO> localItems = this.items;
    Bundle localBundle = new Bundle();
    ArrayList localArrayList = new ArrayList();
    ArrayList localArrayList1 = new ArrayList();
    int j = localItems.size();
    int i = 0;
    String str;
    // Each new list date starts a section at the current position
    while (i < j)
    {
      str = localItems.get(i).getListDate();
      // A date seen earlier is not added again, so each section starts at the first item carrying
      // its date even when dates are not contiguous.
      if (!localArrayList.contains(str)) {
        StringUtils.addSectionEntry(localArrayList, str, i, localArrayList1);
      }
      i += 1;
    }
    i = localArrayList1.size();
    int[] arrayOfInt = new int[i];
    j = 0;
    while (j < i)
    {
      arrayOfInt[j] = ((Integer)localArrayList1.get(j)).intValue();
      j += 1;
    }
    // The arrays pass through a Bundle and are read back; a null result is replaced with an empty
    // array so later lookups never see null.
    localBundle.putStringArray("SECTION_TEXT", (String[])localArrayList.toArray(new String[localArrayList.size()]));
    localBundle.putIntArray("SECTION_POSITION", arrayOfInt);
    this.sectionPositions = localBundle.getIntArray("SECTION_POSITION");
    this.sectionTexts = localBundle.getStringArray("SECTION_TEXT");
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
      CommentGameRankTO localCommentGameRankTO = getItemAt(i);
      int k = getSectionForPosition(i);
      int m;
      if (k >= 0) {
        // A rank is the offset from its section's start plus one. With sections starting at {0,
        // 5}, item 7 gets rank 3; items before any section use their absolute index.
        m = i - getPositionForSection(k);
      } else {
        m = i;
      }
      localCommentGameRankTO.setPositon(m + 1);
      i += 1;
    }
    notifyDataSetChanged();
  }

  @Override
  public void removeDuplicates(List<CommentGameRankTO> paramList) {}
}
