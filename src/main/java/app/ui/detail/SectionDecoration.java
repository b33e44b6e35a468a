/*
 * Draws section headers over a RecyclerView of grouped items. The provider maps each adapter
 * position to a SectionEntry holding the section's first position, item count and title.
 * getItemOffsets leaves headerHeight of space above each section's first item and headerSpacing
 * above the others. onDrawOver then paints the headers into that space. It keeps the header of the
 * top visible item stuck to the top, pushed up as its section's last item scrolls off.
 */
package app.ui.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.callbacks.ResourceItemLookup;
import app.ui.SectionEntry;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class SectionDecoration extends RecyclerView.ItemDecoration {
    public int headerHeight;
    public Paint bgPaint;
    public Context context;

    public Paint textPaint;
    public Paint.FontMetrics fontMetrics;

    public int headerSpacing;
    public int textOffset;
    public int headerInset;

    /**
     * Must be a ResourceItemLookup, since both callers cast it to that type; any other provider
     * throws ClassCastException.
     */
    public SectionProvider provider;

    public SectionDecoration(Context context, int headerSpacing, SectionProvider provider) {
        this.context = context;
        this.headerSpacing = headerSpacing;
        this.provider = provider;

        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.font_size_small);

        bgPaint = new Paint();

        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.cc2));

        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        fontMetrics = textPaint.getFontMetrics();
        // Header height is the text height plus headerInset above and below. For example, if
        // dpToPx returns 30, headerInset is 60, and a text height of 40 gives 160. textOffset then
        // centres the text in that height: (160 - 36) / 2 = 62 for a 36px font.
        headerInset = DiguaApp.dpToPx(10.0F) * 2;
        headerHeight = (int) (headerInset * 2 + (fontMetrics.bottom - fontMetrics.top));
        textOffset = (headerHeight - textSize) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State s) {
        super.getItemOffsets(outRect, view, parent, s);

        int position = parent.getChildAdapterPosition(view);
        if (provider != null) {
            SectionEntry entry = ((ResourceItemLookup) provider).getItemAt(position);
            if (entry != null) {
                if (entry.position == position) {
                    // padding the first child
                    outRect.top = headerHeight;
                } else {
                    // padding the other children
                    outRect.top = headerSpacing;
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            final View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (provider != null) {
                SectionEntry entry = ((ResourceItemLookup) provider).getItemAt(position);
                if (entry != null) {
                    final int left = parent.getPaddingLeft();
                    final int right = parent.getWidth() - parent.getPaddingRight();

                    // Only the first attached child gets the sticky header, and it is drawn even
                    // when that child is not the first of its section.
                    if (i == 0) {
                        final int firstTop = parent.getPaddingTop();
                        // stick the header; the last item of its section pushes it up
                        boolean lastInSection = position - entry.position == entry.count - 1 && entry.position >= 0;
                        // For the last item of a section, the header bottom follows the item
                        // bottom and is then clamped so it never sits below the list's top
                        // padding. For example, with firstTop 0, headerHeight 100 and an item
                        // bottom at 60, top is -40 and the header is drawn partly off screen; a
                        // bottom at 150 gives 50, which is clamped to 0.
                        int top = lastInSection ? view.getBottom() - headerHeight : firstTop;
                        if (top >= firstTop) {
                            top = firstTop;
                        }

                        drawHeader(c, entry, left, top, right, top + headerHeight);
                    } else {
                        // draw the header on the view top
                        if (entry.position == position) {
                            // Other children draw a header only when they start a section, in the
                            // gap getItemOffsets reserved above them.
                            drawHeader(c, entry, left, view.getTop() - headerHeight, right,
                                    view.getTop());
                        }
                    }
                }
            }
        }
    }

    public final void drawHeader(Canvas c, SectionEntry entry, int left, int top, int right,
                            int bottom) {
        // The baseline sits textOffset plus the font descent above the bottom edge.
        float textY = bottom - textOffset - fontMetrics.descent;

        bgPaint.setColor(Color.parseColor("#ffffff"));
        c.drawRect(left, top, right, bottom, bgPaint);

        bgPaint.setColor(Color.parseColor("#f6f6f6"));
        int sideOffset = headerInset / 2;
        // The grey rounded panel is inset by half of headerInset on every side of the white strip,
        // with a 10px corner radius.
        c.drawRoundRect(new RectF(left + sideOffset, top + sideOffset, right - sideOffset, bottom - sideOffset), 10f, 10f, bgPaint);

        c.drawText(context.getString(R.string.cat_game_list_, entry.title, entry.count), left + textOffset, textY, textPaint);
    }

    public interface SectionProvider {
        SectionEntry getItemAt(int position);
    }
}
