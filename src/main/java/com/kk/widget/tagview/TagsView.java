/*
 * Lays out a list of strings as clickable TextView tags that wrap onto new rows, and colors each
 * tag according to a style mode. init reads XML attributes into fields; addTagViews stores the
 * list, and addTagViewInternal builds one TextView per string with the current padding, margins,
 * text size and click state, then setTagProperties styles every child by styleModel. onMeasure and
 * onLayout apply the same wrapping rule: a row breaks when its running width plus the next child's
 * margin box exceeds the available width. Rows can be centered, and rows after the first can be
 * indented by the first tag's width. The padding, margin, click and style setters only change
 * fields, so they affect tags built by the next addTagViews call.
 */
package com.kk.widget.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;

import app.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 有4中不同样式的选中效果;<br>
 * 0, 顺序;<br>
 * 1, 随机;<br>
 * 2, 自定义字体颜色或字体背景;<br>
 * -1, 四种样式都没有;<br>
 */
public class TagsView extends ViewGroup {

    /**
     * 第一个点击View的Item展示的选中效果是否是悬挂式
     */
    private boolean firstTagHung;
    /**
     * 选中View的Item的字体色
     */
    private int checkedTagColor;

    /**
     * Drawable resource used as the tag background in style mode 2; 0 means none is set and the
     * default tag drawable stays.
     */
    private int tagBackground;

    /**
     * Background resource for the picked positions in mode 2; when 0 those tags fall back to
     * tagBackground.
     */
    private int randomTagBackground;
    /**
     * Text color for the picked positions in mode 2; when 0 they use tagTextColor.
     */
    private int randomTagFontColor;

    /**
     * 0 cycles styles in groups, 1 picks a random style per tag, 2 highlights random positions,
     * and any other value only sets text colors.
     */
    private int styleModel;

    /**
     * Receives the clicked TextView and its child index, which is also its index in the tag list
     * passed to addTagViews.
     */
    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }

    private static final int DEFAULT_TEXT_COLOR = 0xFF545454;
    /**
     * Also the fallback when the XML style count is outside 1..5, and the count that
     * setTagStyleModel passes on.
     */
    private static final int DEFAULT_STYLE_COUNT = 3;   //默认颜色个数

    /**
     * When true, onLayout shifts each row right by half of its unused width, which centers it.
     */
    private boolean alignmentPattern = false;
    private OnTagClickListener listener;    //点击事件
    /**
     * Last list given to addTagViews; getRandomFontCount reads its size to pick positions.
     */
    private List<String> tags;
    /**
     * Child indices highlighted in mode 2. It is built on the first styling pass and reused by
     * every later pass.
     */
    private List<Integer> model2List;

    private int tagMarginLeft, tagMarginRight, tagMarginTop, tagMarginBottom;
    private int tagPaddingLeft, tagPaddingRight, tagPaddingTop, tagPaddingBottom;
    /**
     * Margin-box width of the first child, recorded in onMeasure when firstTagHung is set; both
     * passes add it to the start of every wrapped row.
     */
    private int hungWidth = 0;
    private boolean tagEnable;
    /**
     * Only setTagRandomFontCount changes this, and only while styleModel is 2; getRandomFontCount
     * clamps it before use.
     */
    private int randomFontCount;// 默认为3个,或数据源个数减1
    private int tagTextSize;
    /**
     * Size of the current group in mode 0, redrawn from 3 to 6 after each group.
     */
    private int tagGroupCount; // 默认为3个到6个为一组
    /**
     * Number of styles in use, kept within 1..5 so it can index styleBackRes and styleFontRes.
     */
    private int tagStyleCount;

    private int tagTextColor;

    public TagsView(Context context) {
        super(context);
        init(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    private void init(Context context, AttributeSet attrs) {

        // Without attributes the text color, text size and style count take their defaults and
        // every other field keeps its zero or false default, so tags are not clickable.
        if (attrs == null) {
            tagTextColor = DEFAULT_TEXT_COLOR;
            tagTextSize = DensityUtil.sp2px(context, 14.0F);
            tagStyleCount = DEFAULT_STYLE_COUNT;
            return;
        }

        // Each attribute falls back to the default given here when it is absent from XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagsView, 0, 0);
        alignmentPattern = typedArray.getBoolean(R.styleable.TagsView_tag_alignment, false);
        styleModel = typedArray.getInt(R.styleable.TagsView_tag_layout_mode, 0);
        firstTagHung = typedArray.getBoolean(R.styleable.TagsView_tag_first_hung, false);//设置첫번째，即第一个选中的Item是否是悬挂的,比如列表中第一个选中Item是‘All’，可以设置此属性为true
        checkedTagColor = typedArray.getColor(R.styleable.TagsView_tag_font_checked_color, 0);//设置选中效果的字体色 默认不变
        //自定义字体背景,和字体颜色
        randomTagFontColor = typedArray.getColor(R.styleable.TagsView_tag_font_random_color, 0);
        tagTextColor = typedArray.getColor(R.styleable.TagsView_tag_text_color, DEFAULT_TEXT_COLOR);
        tagTextSize = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_text_size, DensityUtil.sp2px(context, 14.0F));//14表示字体大小
        tagStyleCount = typedArray.getInt(R.styleable.TagsView_tag_style_count, DEFAULT_STYLE_COUNT);//总共有5种颜色，最多5
        tagEnable = typedArray.getBoolean(R.styleable.TagsView_tag_listen_clicks, true);//是否可点击
        // An out-of-range count such as 7 or 0 becomes 3, so it never indexes past the five-entry
        // style arrays.
        if (tagStyleCount < 1 || tagStyleCount > 5) {
            tagStyleCount = DEFAULT_STYLE_COUNT;
        }
        // Each side falls back to the shared padding value, so tag_padding sets all four sides
        // unless a side overrides it.
        int commPadding = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_padding, 0);
        tagPaddingTop = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_padding_top, commPadding);
        tagPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_padding_left, commPadding);
        tagPaddingRight = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_padding_right, commPadding);
        tagPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_padding_bottom, commPadding);//设置TextView的padding值
        // Margins follow the same rule: tag_margins supplies any side that is not set
        // individually.
        int commMargin = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_margins, 0);
        tagMarginTop = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_margin_top, commMargin);
        tagMarginLeft = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_margin_left, commMargin);
        tagMarginRight = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_margin_right, commMargin);
        tagMarginBottom = typedArray.getDimensionPixelSize(R.styleable.TagsView_tag_margin_bottom, commMargin);//设置TextView的margin值
        // The TypedArray is recycled after every value has been copied into a field.
        typedArray.recycle();
    }

    /**
     * 第一个Item是否是悬挂式
     */
    public boolean isFirstTagHung() {
        return firstTagHung;
    }

    public void setFirstTagHung(boolean firstTagHung) {
        this.firstTagHung = firstTagHung;
    }

    public int getCheckedTagColor() {
        return checkedTagColor;
    }

    public void setCheckedTagColor(int checkedTagColor) {
        this.checkedTagColor = checkedTagColor;
    }

    public void setTagEnable(boolean tagEnable) {
        this.tagEnable = tagEnable;
    }

    public void setTagPadding(int padding) {
        this.tagPaddingTop = padding;
        this.tagPaddingLeft = padding;
        this.tagPaddingRight = padding;
        this.tagPaddingBottom = padding;
    }

    public void setTagPaddingTop(int paddingTop) {
        this.tagPaddingTop = paddingTop;
    }

    public void setTagPaddingLeft(int paddingLeft) {
        this.tagPaddingLeft = paddingLeft;
    }

    public void setTagPaddingRight(int paddingRight) {
        this.tagPaddingRight = paddingRight;
    }

    public void setTagPaddingBottom(int paddingBottom) {
        this.tagPaddingBottom = paddingBottom;
    }

    public void setTagMargin(int margin) {
        this.tagMarginTop = margin;
        this.tagMarginLeft = margin;
        this.tagMarginRight = margin;
        this.tagMarginBottom = margin;
    }

    public void setTagMarginTop(int marginTop) {
        this.tagMarginTop = marginTop;
    }

    public void setTagMarginLeft(int marginLeft) {
        this.tagMarginLeft = marginLeft;
    }

    public void setTagMarginRight(int marginRight) {
        this.tagMarginRight = marginRight;
    }

    public void setTagMarginBottom(int marginBottom) {
        this.tagMarginBottom = marginBottom;
    }

    public void setTagBackground(int tagBackground) {
        this.tagBackground = tagBackground;
    }

    public void setRandomTagBackground(int tagBackground) {
        this.randomTagBackground = tagBackground;
    }

    /**
     * 设置四种不同风格 0,顺序;1,随机;2,自定义字体;-1,都没有;
     *
     * @param styleModel 0 1 2 -1
     */
    public void setTagStyleModel(int styleModel) {
        // The mode is stored first because the call below only acts when styleModel is 2, where it
        // resets the pick count to 3.
        this.styleModel = styleModel;
        setTagRandomFontCount(DEFAULT_STYLE_COUNT);
    }

    /**
     * 在第二种样式中,设置几项字体颜色 (styleModel = 2)
     *
     * @param count 设置的个数
     */
    public void setTagRandomFontCount(int count) {
        // For other modes the count is left unchanged.
        if (styleModel == 2) {
            this.randomFontCount = count;
        }
    }

    /**
     * 更新指定位置的Item文字
     *
     * @param str      文字
     * @param location 位置
     */
    public void updateTagAtLocation(String str, int location) {
        // Only the upper bound is checked here. The message decrements count, so with 4 children
        // and location 6 it reads "Current max index is 3,value is 6".
        int count = getChildCount();
        if (location >= count) {
            throw new ArrayIndexOutOfBoundsException("Current max index is " + --count + ",value is " + location);
        }
        TextView childAt = (TextView) getChildAt(location);
        childAt.setText(str);
    }

    /**
     * 更新Views中Item的文字内容
     *
     * @param list 新的文字内容集合
     */
    public void updateTags(List<String> list) {
        // A null or empty list is ignored. Otherwise list.get(i) is called once per child, so the
        // list needs at least as many entries as there are children.
        if (list == null || list.size() == 0) return;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childAt = (TextView) getChildAt(i);
            childAt.setText(list.get(i));
        }
    }

    /**
     * Drops every child and rebuilds the tags from the stored list.
     */
    private void resetTagViews() {
        removeAllViews();
        addTagViewInternal();
    }

    /**
     * Appends one TextView per stored string without removing existing children, then restyles all
     * children.
     */
    private void addTagViewInternal() {
        if (tags == null || tags.size() == 0) return;
        requestLayout();
        invalidate();
        ViewGroup.MarginLayoutParams params;
        TextView textView;
        for (String tag : tags) {
            textView = new TextView(getContext());
            // The size is set on the Paint in raw pixels, which matches tagTextSize since it is
            // held in pixels.
            textView.getPaint().setTextSize(tagTextSize);
            textView.setText(tag);
            textView.setEnabled(tagEnable);
            textView.setClickable(tagEnable);
            textView.setGravity(Gravity.CENTER);//setGravity设置的是View的Item里字的居中方式
            textView.setPadding(tagPaddingLeft, tagPaddingTop, tagPaddingRight, tagPaddingBottom);
            // MarginLayoutParams are required because onMeasure and onLayout cast every child's
            // params to that type.
            params = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));//setMargins设置的是每个Item外面的Margin
            params.setMargins(tagMarginLeft, tagMarginTop, tagMarginRight, tagMarginBottom);
            textView.setLayoutParams(params);
            addView(textView);
        }
        // Styling runs over all children, including any added by earlier calls.
        setTagProperties();
    }

    /**
     * add 多个 textview(String  tag) 标签
     *
     * @param tags 标签文字集合
     */
    public void addTagViews(List<String> tags) {
        // The list is stored by reference and read later by getRandomFontCount.
        this.tags = tags;
        addTagViewInternal();
    }

    /**
     * 设置标签的一些属性
     */
    private void setTagProperties() {
        // Draws the size of the first group before the loop starts counting.
        resetTagGroupCount();
        if (model2List == null) {
            model2List = getRandomFontCount();
        }
        int childCount = getChildCount();
        // j counts tags in the current group and count is the style index. With groups of 4 and
        // tagStyleCount 3, children 0–3 get style 0; at i = 4 the style moves to 1 and a new group
        // size is drawn; after style 2 the index wraps back to 0.
        for (int j = 0, count = 0, i = 0; i < childCount; i++) {
            TextView childAt = (TextView) getChildAt(i);
            // 设置点击事件
            if (tagEnable) {
                // The listener is attached only when tags are enabled, so disabled tags never call
                // back.
                childAt.setOnClickListener(new PositionClickListener(i));
            }
            if (styleModel == 0) {              //每 3 到 6 个标签为一组, 按顺序循环颜色
                if (j == tagGroupCount) {
                    count++;
                    j = 0;
                    resetTagGroupCount();
                }
                if (count == tagStyleCount) {
                    count = 0;
                }
                setTagTextBgAndTextColor(childAt, count);
                j++;
            } else if (styleModel == 1) {       //随机
                setTagRandomRankStyle(childAt);
            } else if (styleModel == 2) {       //自定义
                setTagRandomFontStyle(childAt, model2List, i);
            } else {                            //全部没有
                //判断是否设置了选中后的字体色
                if (checkedTagColor != 0 && i == 0) {
                    childAt.setTextColor(checkedTagColor);
                } else {
                    childAt.setTextColor(tagTextColor);
                }
            }
        }
    }

    private void resetTagGroupCount() {
        // nextInt(4) gives 0..3, so each group holds 3 to 6 tags.
        tagGroupCount = new Random().nextInt(4) + 3;
    }

    /**
     * 在 tagStyleCount 种样式中随机任取一种
     *
     * @param child 要设置样式的标签
     */
    private void setTagRandomRankStyle(TextView child) {
        // Produces an index from 0 to tagStyleCount − 1, which stays within the five style
        // entries.
        int styleCount = new Random().nextInt(tagStyleCount);
        setTagTextBgAndTextColor(child, styleCount);
    }

    /**
     * 自定义选中的标签, 字体颜色, 背景色 & 其他
     */
    private void setTagRandomFontStyle(TextView child, List<Integer> model2List, int index) {
        // The default tag drawable is applied first; the branches below replace it only when a
        // custom resource is set.
        child.setBackgroundResource(R.drawable.sh_book_search_tag_bg);
        //1.设置是否将需要选中的位置
        if (model2List.contains(index)) {
            if (randomTagFontColor != 0) {
                child.setTextColor(randomTagFontColor);
            } else {
                child.setTextColor(tagTextColor);
            }
            if (randomTagBackground != 0) {
                child.setBackgroundResource(randomTagBackground);
            } else if (tagBackground != 0) {
                child.setBackgroundResource(tagBackground);
            }
        } else {
            // 未选中
            child.setTextColor(tagTextColor);
            if (tagBackground != 0) {
                child.setBackgroundResource(tagBackground);
            }
        }
    }

    /**
     * Parallel arrays indexed by style number 0–4: the background drawable and the matching text
     * color.
     */
    private int[] styleBackRes = new int[]{
            R.drawable.selector_tag_view,       //0
            R.drawable.selector_tag_view2,      //1
            R.drawable.selector_tag_view3,      //2
            R.drawable.selector_tag_view4,      //3
            R.drawable.selector_tag_view5};     //4
    //字体颜色
    private int[] styleFontRes = new int[]{
            R.color.tag_view_color,
            R.color.tag_view_color2,
            R.color.tag_view_color3,
            R.color.tag_view_color4,
            R.color.tag_view_color5};

    /**
     * res must be within 0..4; the two arrays share that index.
     */
    private void setTagTextBgAndTextColor(TextView childAt, int res) {
        childAt.setBackgroundResource(styleBackRes[res]);
        childAt.setTextColor(getResources().getColor(styleFontRes[res]));
    }

    /**
     * 获取数据源标签要设置字体颜色的位置集合
     *
     * @return 以random下标组建的列表
     */
    private List<Integer> getRandomFontCount() {
        //设置要设置随机字体颜色的标签的个数
        int tagCount = tags.size();
        // Clamps the pick count to below the tag count. With 5 tags, a count of 3 stays 3, a count
        // of 5 becomes 3, and with 2 tags a count of 3 becomes 1. A count of 0 stays 0 and yields
        // an empty list.
        if (randomFontCount >= tagCount || randomFontCount < 0) {
            if (tagCount > 3) {
                randomFontCount = 3;
            } else {
                randomFontCount = tagCount - 1;
            }
        }
        List<Integer> rondomList = new ArrayList<>(randomFontCount);
        // Draws until randomFontCount distinct indices are collected. The loop ends because the
        // clamp keeps the count below tagCount, so enough distinct values exist.
        for (int i = 0; i != randomFontCount; ) {

            // Math.random() lies in [0,1), so the truncated product ranges from 0 to tagCount − 1.
            int random = (int) (Math.random() * tagCount);
            if (!rondomList.contains(random)) {
                rondomList.add(random);
                i++;
            }
        }
        return rondomList;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children declared in XML also get MarginLayoutParams, so the casts in the layout passes
        // hold for them.
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = getPaddingTop() + getPaddingBottom();

        // Rows start at the horizontal padding, so the wrap test compares the full row, padding
        // included, against the spec width.
        int lineWidth = getPaddingLeft() + getPaddingRight();  // 将每行默认的宽度置为Padding的宽度
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                    child.getLayoutParams();
            //子View占据的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin +
                    lp.rightMargin;
            //子View占据的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin +
                    lp.bottomMargin;
            // The first child's margin-box width is kept as the indent for later rows.
            if (firstTagHung && i == 0) {
                hungWidth = childWidth;
            }
            // 换行时候
            if (lineWidth + childWidth > sizeWidth) {
                // childWidth is included so that a single child wider than the row still sets the
                // measured width.
                width = Math.max(width, Math.max(lineWidth, childWidth));  // 取最大的
                lineWidth = childWidth + getPaddingLeft() + getPaddingRight();

                if (firstTagHung)
                    lineWidth += hungWidth;

                // The finished row's height is added, and the new row's height starts from the
                // wrapping child.
                height += lineHeight;
                lineHeight = childHeight;


            } else { // 未换行
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 处理最后一个子View的情况
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }

        }

        // An EXACTLY spec keeps its given size; AT_MOST and UNSPECIFIED use the computed content
        // size.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);

    }

    //存储所有的View，按行记录
    private List<List<View>> mAllViews = new ArrayList<List<View>>();
    //记录每一行的宽度
    private List<Integer> mLineWidth = new ArrayList<Integer>();
    //记录每一行的最大高度
    private List<Integer> mLineHeight = new ArrayList<Integer>();


    /**
     * Regroups children into rows using measured sizes and the final width, with the same rule as
     * onMeasure, then positions each row.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllViews.clear();
        mLineWidth.clear();
        mLineHeight.clear();

        int width = getWidth();
        int lineWidth = getPaddingLeft() + getPaddingRight();
        int lineHeight = 0;

        //存储每一行所有的childView
        List<View> lineViews = new ArrayList<View>();

        int cCount = getChildCount();
        //遍历所有childView
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                    child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            //需要换行
            if (childWidth + lp.leftMargin + lp.rightMargin + lineWidth > width) {
                //记录这一行所有的View信息
                mLineHeight.add(lineHeight);
                // The stored row width includes the padding and any hung indent, which the
                // centering offset relies on.
                mLineWidth.add(lineWidth);
                mAllViews.add(lineViews);

                lineWidth = getPaddingLeft() + getPaddingRight();

                if (firstTagHung) {
                    lineWidth += hungWidth;
                }

                //记录这一行所有的View以及最大高度
                lineViews = new ArrayList<View>();
                lineHeight = 0;
            }
            // Every child, including the one that caused the wrap, is added to the current row
            // with its full margin box.
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);

            lineViews.add(child);
        }
        //处理最后一行, 并记录
        mAllViews.add(lineViews);
        mLineWidth.add(lineWidth);
        mLineHeight.add(lineHeight);

        int paddingLeft = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = mAllViews.size();
        int left = 0;

        for (int i = 0; i < lineNum; i++) {
            //当前行的view布局
            lineViews = mAllViews.get(i);
            // set gravity
            int currentLineWidth = this.mLineWidth.get(i);
            //当前行高度
            lineHeight = mLineHeight.get(i);
            // Centering example: width 300 and a row width of 240 give an offset of 30, which is
            // added to every child in that row.
            int offset = this.alignmentPattern ? (width - currentLineWidth) / 2 : 0;
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                // The left edge is the child's left margin plus the running x, the centering
                // offset and the view's left padding.
                int lc = lp.leftMargin + left + offset + paddingLeft;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                // The running x advances by the child's full margin box.
                left += child.getMeasuredWidth() + lp.rightMargin
                        + lp.leftMargin;
            }

            //悬挂时后续行从悬挂宽度处开始
            left = firstTagHung ? hungWidth : 0;
            // Rows stack by the tallest margin box in each row.
            top += lineHeight;
        }

    }

    /**
     * Repaints text colors after a click: the clicked tag gets checkedTagColor when one is set,
     * and all others get tagTextColor. In mode -1 with no checked color, every tag is set to
     * tagTextColor. In other modes with no checked color, nothing changes.
     */
    private void resetTagTextColor(int position) {
        //如果设置了选中后的字体色,那么每次点击后，都要重新命令所有Item不是这个色
        if ((styleModel == -1) || (checkedTagColor != 0)) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView chidview = (TextView) this.getChildAt(i);
                //判断当前点击的字是被点击的颜色，其他的是默认字的颜色
                if (i == position && checkedTagColor != 0) {
                    chidview.setTextColor(checkedTagColor);
                } else
                    chidview.setTextColor(tagTextColor);
            }
        }
    }

    // bounds an item.
    private final class PositionClickListener implements OnClickListener {
        /**
         * Child index captured when the listener is attached during styling.
         */
        private int position;

        public PositionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The callback fires before the colors are repainted.
            if (listener != null)
                listener.onTagClick(view, position);
            //重置颜色
            resetTagTextColor(position);
        }
    }
}
