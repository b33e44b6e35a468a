/*
 * Lays out a flow of tag text views that fill a row left to right and wrap onto a new row when the
 * next tag would pass the right padding edge. Filling methods such as addTextViews, setItems and
 * addRewardViews clear the children and rebuild them through createTagView, and each tag keeps its
 * list index as its view tag. A tap goes through onClick to the single OnChildClickListener with
 * that index. onMeasure and onLayout apply the same wrap test, with marginX between tags and
 * marginY between rows, and onMeasure also records lineCount. Style fields come from XML
 * attributes when any are given and otherwise keep their initial values.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.download.model2.Keyed;
import app.ui.detail.DrawableTagTarget;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.ActionRewardTO;

import java.util.List;

public class MultilineLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Context given to the constructor, used to build the tag views and to load icons.
     */
    public Context context;
    // 标签之间的x方向的间隔
    public int marginX = 10;
    // 标签之间的y方向的间隔
    public int marginY = 15;
    // 布局有多少行
    public int lineCount;
    // 字体具体大小
    public float textSize;

    /**
     * When true, onMeasure sets the height to the last visible child's height plus marginY, with
     * no padding, so with tags of one height only about one row shows.
     */
    public boolean firstOnlyShow = false;
    /**
     * These four are the inner padding of every tag view, applied in createTagView; the layout's
     * own padding comes from getPaddingLeft and the others instead.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * A colour value, not a resource id; when non-zero it replaces the colour resource passed to
     * createTagView.
     */
    public int textColor;
    /**
     * Background drawable id; when non-zero it replaces the background passed to createTagView.
     */
    public int backgroundRes;

    /**
     * Told the list index held in a tapped tag's view tag; skipped empty labels leave gaps, so the
     * index is not always the child position.
     */
    public interface OnChildClickListener {
        void onChildClick(int childIndex);
    }

    /** The older name, told the index of the tapped child. */
    public interface OnItemClickListener extends OnChildClickListener {
        void onItemClick(int position);

        /**
         * Routes the generic callback to onItemClick, so an implementation of only the older
         * method still receives taps.
         */
        @Override
        default void onChildClick(int childIndex) {
            onItemClick(childIndex);
        }
    }

    /** Another older name, told the index of the selected child. */
    public interface OnItemSelectListener extends OnChildClickListener {
        void onItemSelected(int position);

        /**
         * Routes the generic callback to onItemSelected in the same way.
         */
        @Override
        default void onChildClick(int childIndex) {
            onItemSelected(childIndex);
        }
    }

    /**
     * Single listener; a new one replaces the old, and null stops click reports.
     */
    public OnChildClickListener childClickListener;

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.childClickListener = onChildClickListener;
    }

    public MultilineLayout(Context context) {
        this(context, null);
    }

    public MultilineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultilineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (attrs != null) {
            // Read only when inflated from XML; a view built in code keeps the field initializers
            // (marginX 10, marginY 15) and a textSize of 0.
            TypedArray styleAttr = context.obtainStyledAttributes(attrs, R.styleable.MultilineLayout);
            marginX = styleAttr.getDimensionPixelSize(R.styleable.MultilineLayout_marginX, dpToPx(context, 8));
            marginY = styleAttr.getDimensionPixelSize(R.styleable.MultilineLayout_marginY, dpToPx(context, 14));
            textSize = styleAttr.getDimension(R.styleable.MultilineLayout_textSize, dpToPx(context, 13));
            paddingLeft = styleAttr.getDimensionPixelSize(R.styleable.MultilineLayout_paddingLeft, dpToPx(context, 15));
            paddingTop = styleAttr.getDimensionPixelSize(R.styleable.MultilineLayout_paddingTop, dpToPx(context, 5));
            paddingRight = styleAttr.getDimensionPixelSize(R.styleable.MultilineLayout_paddingRight, dpToPx(context, 15));
            paddingBottom = styleAttr.getDimensionPixelSize(R.styleable.MultilineLayout_paddingBottom, dpToPx(context, 5));
            // The default of 0 means no override colour, as tested in createTagView.
            textColor = styleAttr.getColor(R.styleable.MultilineLayout_textColor, 0);
            backgroundRes = styleAttr.getResourceId(R.styleable.MultilineLayout_background, 0);
            // Recycled after the last read, since a TypedArray must not be used once recycled.
            styleAttr.recycle();
        }
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 13dp gives 19.5 + 0.5 = 20.
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 动态添加多个标签
     *
     * @param labels              标签名集合
     * @param textColor           标签文字颜色资源
     * @param textBackgroundResID 标签背景资源
     */
    public void addTextViews(List<? extends Keyed> labels, int textColor, int textBackgroundResID) {
        // Old tags are removed first, so repeated calls replace the tags rather than append to
        // them.
        this.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i).getKey();
            // Empty keys are skipped but i still advances, so the remaining tags keep their list
            // index as their click position.
            if (!TextUtils.isEmpty(label)) {
                createTagView(i, label, textColor, textBackgroundResID);
            }
        }
        this.invalidate();
    }

    /** Callers pass the background drawable first, then the text colour; a null list clears the views. */
    public void setRewardList(List<ActionRewardTO> rewards, int rewardBackground, int rewardTextColor) {
        if (rewards == null) {
            removeAllViews();
            return;
        }
        // Arguments are swapped here because addRewardViews takes the text colour before the
        // background.
        addRewardViews(rewards, rewardTextColor, rewardBackground);
    }

    /**
     * Same as setRewardList, with the same argument order.
     */
    public void setRewards(List<ActionRewardTO> rewards, int rewardBackground, int rewardTextColor) {
        setRewardList(rewards, rewardBackground, rewardTextColor);
    }

    /** Rewards (ActionRewardTO) or plain labels, each as a tag in the given background and text colour. */
    @SuppressWarnings("unchecked")
    public void setItems(List<?> items, int background, int textColor) {
        // The first element decides the kind: null goes to setRewardList, which clears the tags;
        // an empty list builds none; a list starting with ActionRewardTO is cast as a whole.
        if (items == null || items.isEmpty() || items.get(0) instanceof ActionRewardTO) {
            setRewardList((List<ActionRewardTO>) items, background, textColor);
            return;
        }
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Any other element becomes a tag showing its String.valueOf text, so a null element
            // shows "null".
            createTagView(i, String.valueOf(items.get(i)), textColor, background);
        }
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setOnChildClickListener(listener);
    }

    /**
     * Text colour and background are resource ids; the colour id is loaded as a ColorStateList
     * once the tags are built.
     */
    public void addRewardViews(final List<ActionRewardTO> rewards, int rewardTextColor, int rewardBackground) {
        this.removeAllViews();
        for (int i = 0; i < rewards.size(); i++) {
            String label = rewards.get(i).getName();
            String iconUrl = rewards.get(i).getPicUrl();
            if (!TextUtils.isEmpty(label)) {
                // Labels with an icon go through DrawableTagTarget, which gets this layout, the
                // label, the list position and the reward style. Labels without one are added at
                // once with the default tag style.
                int size = DiguaApp.dip2px(context, 12.0F);
                if (!TextUtils.isEmpty(iconUrl)) {
                    DrawableTypeRequest<String> request = Glide.with(context).load(iconUrl);
                    BitmapTypeRequest<String> iconRequest = request.asBitmap();
                    iconRequest.override(size, size);
                    iconRequest.into(new DrawableTagTarget(this, label, i, rewardBackground, rewardTextColor));
                } else {
                    // The default colour and background here are replaced by the restyle loop
                    // below.
                    createTagView(i, label, R.color.tag_label_text_color,
                            R.drawable.game_tag_item_bg);
                }
            }
        }
        // Only children present at this point are restyled, and each one is cast to TextView; an
        // icon tag added later takes the same style from its target.
        ColorStateList rewardTextColors = getResources().getColorStateList(rewardTextColor);
        for (int i = 0; i < getChildCount(); i++) {
            TextView rewardText = (TextView) getChildAt(i);
            rewardText.setBackgroundResource(rewardBackground);
            rewardText.setTextColor(rewardTextColors);
        }
        this.invalidate();
    }


    /**
     * Returns the new TextView; for an empty label it is neither filled in nor added to this
     * layout.
     */
    public View createTagView(int position, String label, int textColor, int textBackgroundResID) {
        TextView childTextView = new TextView(context);

        if (!TextUtils.isEmpty(label)) {
            childTextView.setText(label);
            childTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // The parameter textColor is a resource id, used only when the field textColor is 0.
            childTextView.setTextColor(this.textColor == 0 ? getResources().getColor(textColor) : this.textColor);
            childTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // Single line with an end ellipsis keeps a long tag to one row's height, its width
            // bounded by the AT_MOST spec from onMeasure.
            childTextView.setSingleLine(true);
            childTextView.setEllipsize(TextUtils.TruncateAt.END);
            int bgRes = this.backgroundRes != 0 ? backgroundRes : textBackgroundResID;
            childTextView.setBackgroundResource(bgRes);
            childTextView.setClickable(true);
            childTextView.setOnClickListener(this);
            // The boxed list position, read back in onClick.
            childTextView.setTag(position);
            this.addView(childTextView);
        }
        return childTextView;
    }

    /**
     * 获取总共多少行
     *
     * @return lineCount
     */
    public int getLineCount() {
        // Value from the latest onMeasure pass; it is at least 1, even with no children.
        return this.lineCount;
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        if (childClickListener != null) {
            // Every child built by createTagView holds an Integer tag, which is unboxed here.
            int position = (int) view.getTag();
            childClickListener.onChildClick(position);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Content width inside this layout's own padding.
        int lengthX = r - l - getPaddingLeft() - getPaddingRight();    // how many px can one row
        int width;          // the width of each view
        int height;         // the height of each view
        int x = getPaddingLeft(), y = getPaddingTop();
        int tempHeight = 0;
        View child;
        FrameLayout.LayoutParams lp;

        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            lp = (FrameLayout.LayoutParams) child.getLayoutParams();

            width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Fits when the tag's right edge stays within the content width; e.g. lengthX 300, no
            // padding, tags 100 wide, marginX 10: tags start at 0 and 110, and the third, at 220,
            // would end at 320, so it wraps.
            if (x + width <= lengthX + getPaddingLeft()) {
                // The row advance is the height of the last tag that fit on the row plus marginY,
                // so rows assume tags of one height.
                tempHeight = height + marginY;
            } else {
                // A first tag wider than the row also lands here, with tempHeight still 0, so it
                // stays on the first row.
                x = getPaddingLeft();
                y += tempHeight; // new a row, y add the hight of previous view
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + width - lp.rightMargin,
                    y + height - lp.bottomMargin);
            // Each tag is followed by marginX, including the last one on a row.
            x += width + marginX;
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 计算出所有的childView的宽和高
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int childW = 0;
        int childH = 0;
        // the width of current line
        int lineWidth = 0;
        // the height of all
        int allHeight = 0;
        // the height of current line, including marginY
        int lineHeight = 0;
        // how many lines
        lineCount = 1;
        // 最大行宽
        int mLineWidth = 0;
        View childView;
        FrameLayout.LayoutParams lp;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            // Children get at most the content width and any height, so a long single-line tag is
            // cut at the row width.
            childView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));

            lp = (FrameLayout.LayoutParams) childView.getLayoutParams();
            childW = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin; // the whole width of childView
            childH = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin; // the whole height of childView

            lineHeight = childH + marginY;
            // Same wrap test as onLayout, since lineWidth carries marginX after each tag; the
            // first tag never wraps.
            if (i > 0 && (lineWidth + childW) > widthSize) { // terminal condition
                // The wrapping tag's height stands for the row just closed; e.g. width 300, tags
                // 100 by 40, marginX 10, marginY 15: lineWidth grows 110, 220, the third tag's 320
                // exceeds 300, so allHeight becomes 55 and lineCount 2, and the last line adds 55
                // - 15, giving 95.
                allHeight += lineHeight; // get the whole height
                lineWidth = 0; // add the childW at the beginning of next line
                lineCount++;
            }
            // init or add lineWidth
            lineWidth += childW + marginX;
            // Widest row so far, trailing marginX included.
            mLineWidth = Math.max(mLineWidth, lineWidth);
        }
        // 加上最后一行的高度
        allHeight += lineHeight - marginY;


        int measureW, measureH;

        // 宽带模式为EXACTLY时，才设置宽度为测量值，否则为最大行宽
        measureW = (widthMode == MeasureSpec.EXACTLY) ? widthSize : mLineWidth;

        // Under AT_MOST, content narrower than the offered width still takes the full width.
        if (widthMode == MeasureSpec.AT_MOST && mLineWidth < widthSize) {
            measureW = widthSize;
        }

        // 高度模式为EXACTLY且内容高度小于容器高度时，取容器高度，否则取内容高度
        measureH = (heightMode == MeasureSpec.EXACTLY && allHeight < heightSize)
                ? heightSize : allHeight;

        // 加上padding
        measureW += getPaddingLeft() + getPaddingRight();
        measureH += getPaddingTop() + getPaddingBottom();
        //是否设置只显示第一行数据
        if (firstOnlyShow) {
            setMeasuredDimension(measureW, lineHeight);
        } else
            setMeasuredDimension(measureW, measureH);  // 设置控件的宽度和高度


    }


    /**
     * Null or empty only hides the layout and leaves the old tags; otherwise the layout is shown
     * and the tags are rebuilt in the default colour and background.
     */
    public void setData(List<? extends Keyed> data) {
        if (data == null || data.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            MultilineLayout.this.addTextViews(data, R.color.tag_label_text_color, R.drawable.game_tag_item_bg);
        }
    }

    /**
     * Only stores the value; it is used at the next measure and layout.
     */
    public void setMarginY(int marginY) {
        this.marginY = marginY;
    }

    /**
     * Only stores the flag; it is read at the next onMeasure.
     */
    public void setIsFirstOnlyShow(boolean firstOnlyShow) {
        this.firstOnlyShow = firstOnlyShow;
    }
}
