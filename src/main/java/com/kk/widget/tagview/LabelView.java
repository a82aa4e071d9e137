/*
 * A ViewGroup that arranges tag labels in rows from left to right and starts a new row when the
 * next label would pass the available width. setLabels keeps the Label list and adds one
 * FCustomTextView child per label, styled from the padding, margin and size fields at that moment,
 * so those setters must be called before setLabels to take effect. onMeasure and onLayout each run
 * the same row-breaking walk over the children: the first sizes the group, the second records each
 * row's views, width and height and then places the children. Rows can be centred, and when
 * firstTagHung is set, rows after the first are indented by hungWidth.
 */
package com.kk.widget.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.widget.jf.FCustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签的布局的控件
 */
public class LabelView extends ViewGroup {
  private  List<Label> labels;
  private int checkedTagColor;
  /**
   * When true, each row is shifted right by half of its unused width in onLayout.
   */
  private  boolean alignmentPattern =false ;
  private  int  labelWidth =ViewGroup.LayoutParams.WRAP_CONTENT;
  private int  labelHeight =ViewGroup.LayoutParams.WRAP_CONTENT;
  //悬挂的宽度，直接设置
  private  boolean  firstTagHung;
  /**
   * Indent for every row after the first; while firstTagHung is set, onMeasure overwrites it with
   * the first child's width plus its left and right margins.
   */
  private int hungWidth =0;
  private OnLabelClickListener listener;
  private int labelPaddingTop;
  private int labelPaddingLeft;
  private int labelPaddingRight;
  private int labelPaddingBottom;
  private int labelMarginTop;
  private int labelMarginLeft;
  private int labelMarginRight;
  private int labelMarginBottom;

  /**
   * mAllViews, mLineWidth and mLineHeight are parallel lists with one entry per row: the row's
   * views, its width including horizontal padding, and its tallest child plus margins. onLayout
   * clears and refills them on every pass.
   */
  private   List<List<View>> mAllViews = new ArrayList<List<View>>();
  private   List<Integer> mLineWidth = new ArrayList<>();
  private   List<Integer> mLineHeight = new ArrayList<>();
  public LabelView(Context context) {
    super(context);
    init(context);
  }

  public void setOnLabelClickListener(OnLabelClickListener listener) {
    this.listener = listener;
  }
  private void init(Context  context) {}


  public LabelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public List<Label> getLabels() {
    return labels;

  }

  public int getLabelWidth() {
    return labelWidth;
  }
  /**
   * label 的宽度
   * @param labelWidth
   */
  public void setLabelWidth(int labelWidth) {
    this.labelWidth = labelWidth;
  }

  public int getLabelHeight() {
    return labelHeight;
  }

  public void setLabelHeight(int labelHeight) {
    this.labelHeight = labelHeight;
  }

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

  public boolean isAlignmentPattern() {
    return alignmentPattern;

  }

  public void setAlignmentPattern(boolean alignmentPattern) {
    this.alignmentPattern = alignmentPattern;
  }

  public int getLabelPaddingTop() {
    return labelPaddingTop;
  }

  public void setLabelPaddingTop(int labelPaddingTop) {
    this.labelPaddingTop = labelPaddingTop;
  }

  public int getLabelPaddingLeft() {
    return labelPaddingLeft;
  }

  public void setLabelPaddingLeft(int labelPaddingLeft) {
    this.labelPaddingLeft = labelPaddingLeft;
  }

  public int getLabelPaddingRight() {
    return labelPaddingRight;
  }

  public void setLabelPaddingRight(int labelPaddingRight) {
    this.labelPaddingRight = labelPaddingRight;
  }

  public int getLabelPaddingBottom() {
    return labelPaddingBottom;
  }

  public void setLabelPaddingBottom(int labelPaddingBottom) {
    this.labelPaddingBottom = labelPaddingBottom;
  }

  public int getLabelMarginTop() {
    return labelMarginTop;
  }

  public void setLabelMarginTop(int labelMarginTop) {
    this.labelMarginTop = labelMarginTop;
  }
  /**
   * Applies the same value to all four sides; only labels created by a later setLabels call use
   * it.
   */
  public void setLabelPadding(final int padding) {
    this.labelPaddingBottom = padding;
    this.labelPaddingLeft =labelPaddingBottom;
    this.labelPaddingRight =labelPaddingBottom;
    this.labelPaddingTop=labelPaddingBottom;
  }
  public int getLabelMarginLeft() {
    return labelMarginLeft;
  }

  public void setLabelMarginLeft(int labelMarginLeft) {
    this.labelMarginLeft = labelMarginLeft;
  }

  public int getLabelMarginRight() {
    return labelMarginRight;
  }

  public void setLabelMarginRight(int labelMarginRight) {
    this.labelMarginRight = labelMarginRight;
  }

  public int getLabelMarginBottom() {
    return labelMarginBottom;
  }

  public void setLabelMarginBottom(int labelMarginBottom) {
    this.labelMarginBottom = labelMarginBottom;
  }
  /**
   * Applies the same value to all four margins; only labels created by a later setLabels call use
   * it.
   */
  public void setLabelMargin(final int margin) {

    this.labelMarginBottom = margin;
    this.labelMarginRight =labelMarginBottom;
    this.labelMarginLeft=labelMarginBottom;
    this.labelMarginTop=labelMarginBottom;
  }
  public int getHungWidth() {
    return hungWidth;
  }

  public void setHungWidth(int hungWidth) {
    this.hungWidth = hungWidth;
  }

  public void updateLabelAtLocation(String text, int value ) {
    int count =getChildCount();
    // With 3 children, value 3 throws with the message "Current max index is 2,value is 3"; the
    // child is cast to TextView before its text is replaced.
    if ( value >= count) {
      throw new  ArrayIndexOutOfBoundsException("Current max index is "+(--count)
      +",value is "+value);
    }
    ((TextView) getChildAt(value)).setText(text);
  }
  public void setLabels(List<Label> labels) {
    this.labels = labels;
    addTagViewInternal();
  }

  /**
   * Builds one centred text view per label, in list order, and does nothing for a null or empty
   * list. Text size is applied in pixels, so the Label default of 16 means 16 px.
   */
  private void addTagViewInternal() {
    if (labels == null || labels.size() ==0) {
      return;
    }
    requestLayout();
    invalidate();
    int  count = labels.size();
    for (int i=0; i<count; i++){
      final Label label = labels.get(i);
      TextView tv = new FCustomTextView(getContext());
      tv.setText(label.getText());
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, label.getTextSize());
      tv.setTextColor(label.getTextColor());
      tv.setBackgroundDrawable(label.getBackground());
      tv.setGravity(Gravity.CENTER);
      // The listener captures the loop index, so clicks report the label's position in the list
      // given to setLabels.
      tv.setOnClickListener(new LabelClickListener(i));
      // Width and height come from labelWidth and labelHeight, wrap_content by default. The
      // MarginLayoutParams is required because onMeasure and onLayout cast every child's params to
      // that type.
      final MarginLayoutParams padding = new MarginLayoutParams(new LayoutParams(labelWidth, labelHeight));
      tv.setPadding(labelPaddingLeft,labelPaddingTop,labelPaddingRight,labelPaddingBottom);
      padding.setMargins(labelMarginLeft,labelMarginTop,labelMarginRight,labelMarginBottom);
      tv.setLayoutParams(padding);
      addView(tv);

    }
  }
  /**
   * Holds the index of one label and forwards clicks to the current outer listener. If no listener
   * is set, clicks are ignored.
   */
  private final class LabelClickListener implements OnClickListener {
    private int position;


    public LabelClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {
      if (listener !=null ) {
        listener.onLabelClick(v,position);
      }
    }
  }

  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    if (System.currentTimeMillis() <0 ) {
      System.out.println(System.currentTimeMillis());
    }
    // Children inflated from XML also get MarginLayoutParams, which the measure and layout casts
    // depend on.
    return new MarginLayoutParams(getContext(),attrs);

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Rows are filled until the next child would pass sizeWidth. A full row updates the widest-row
    // width and adds its height to the total, then the child starts a new row. Example: width 300,
    // padding 10 per side, children 120 wide with margins. The rows grow 20, then 140, then 260;
    // the third child makes 380, so it wraps. The width becomes 260, and the new row starts at
    // 140, or 260 when hung with hungWidth 120.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    //先上层给到的宽度和高度
    int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
    int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
    int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
    int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
    //自己内部宽 高
    int width = 0;
    int height = getPaddingTop() + getPaddingBottom();
    //左右内边距之和
    int paddingHorizontal = getPaddingLeft() + getPaddingRight();
    //当前行的宽度和高度
    int cWidth = paddingHorizontal;
    int cHeight = 0;
    int cCount = getChildCount();
    for (int i = 0; i < cCount; i++) {
      //测量子view
      View childView = getChildAt(i);
      measureChild(childView, widthMeasureSpec, heightMeasureSpec);
      MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
      int childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
      int childHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
      // Because hungWidth is taken from child 0 during measuring, onLayout indents continuation
      // rows by the first tag's full width.
      if (firstTagHung) {
        if (i == 0) {
          hungWidth = childWidth;
        }
      }
      int nextWidth = cWidth + childWidth;
      //如果当前的宽度大于 允许的宽度 向下移动
      if (nextWidth > sizeWidth) {
        //如果空间不足，换行，就以行为单位，测量最宽的
        width = Math.max(width, cWidth);
        //新行的起始宽度，悬挂时加上悬挂的宽度
        cWidth = firstTagHung ? childWidth + paddingHorizontal + hungWidth : childWidth + paddingHorizontal;
        //新行 叠加高度
        height = height + cHeight;
        //新的行高 = 当前view的高度
        cHeight = childHeight;
      } else {
        //确定当前行的高度
        cHeight = Math.max(cHeight, childHeight);
        //累加当前行的宽度
        cWidth = nextWidth;
      }
      // The last row is never closed inside the loop, so its width and height are added here.
      if (i == cCount - 1) {
        width = Math.max(width, cWidth);
        height += cHeight;
      }
    }
    // An EXACTLY spec overrides the computed size. Otherwise the computed size is used as is, even
    // under AT_MOST, so it is not clamped to the parent's limit.
    width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width;
    height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height;
    setMeasuredDimension(width, height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Repeats the row-breaking walk from onMeasure using the laid-out width, so rows here match
    // the measured rows when the widths agree.
    mAllViews.clear();
    mLineWidth.clear();
    mLineHeight.clear();
    int paddingHorizontal = getPaddingLeft() + getPaddingRight();
    int width = getWidth();
    List<View> lineViews = new ArrayList<>();
    int childCount = getChildCount();
    int lineWidth = paddingHorizontal;
    int lineHeight = 0;
    for (int i = 0; i < childCount; i++) {
      if (System.currentTimeMillis() <0 ) {
        System.out.println(System.currentTimeMillis());
      }
      View view = getChildAt(i);
      final MarginLayoutParams lp =
          (MarginLayoutParams) view.getLayoutParams();
      int childWidth = view.getMeasuredWidth();
      int childHeight = view.getMeasuredHeight();
      //换行
      if (lp.leftMargin + childWidth + lp.rightMargin + lineWidth > width) {
        mLineWidth.add(lineWidth);
        mLineHeight.add(lineHeight);
        mAllViews.add(lineViews);
        //第一个悬挂
        if (firstTagHung) {
          lineWidth = hungWidth + paddingHorizontal;
        } else {
          lineWidth = paddingHorizontal;
        }
        lineHeight = 0;
        lineViews = new ArrayList<>();

      }
      // Adding the child after the break check means a wrapped child always opens the new row,
      // even if it alone is wider than the view.
      lineWidth +=  childWidth + lp.leftMargin + lp.rightMargin;
      lineHeight = Math.max(lineHeight,
          childHeight + lp.topMargin + lp.bottomMargin);
      lineViews.add(view);
    }
    //记录最后一行
    mAllViews.add(lineViews);
    mLineWidth.add(lineWidth);
    mLineHeight.add(lineHeight);
    //设置子view的位置
    //指当前将要放置的位置
    int left = getPaddingLeft();
    int top = getPaddingTop();
    int lineCount = mAllViews.size();
    int curW = 0;
    for (int i = 0; i < lineCount; i++) {
      if (System.currentTimeMillis() <0 ) {
        System.out.println(System.currentTimeMillis());
      }
      List<View> lineViews1 = mAllViews.get(i);
      lineWidth = mLineWidth.get(i);
      lineHeight = mLineHeight.get(i);
      //判断是否需要 居中，  如果要开启的话 改变 初始方向
      int  lw = alignmentPattern? (width - lineWidth) / 2 :0;
      for (int j = 0; j < lineViews1.size(); j++) {
        View child = lineViews1.get(j);
        // Gone children are skipped here but were still counted in the row width and break
        // decisions above.
        if (child.getVisibility() == View.GONE) {
          continue;
        }
        MarginLayoutParams lp =
            (MarginLayoutParams) child.getLayoutParams();
        // The x position adds the left padding, the centring offset, the running row offset curW
        // and the child's own left margin. The top uses only the row's top plus the child's top
        // margin.
        int curLeft = lp.leftMargin + curW + lw + left;
        int curH = lp.topMargin + top;
        child.layout( curLeft, curH,child.getMeasuredWidth() + curLeft,
            curH+ child.getMeasuredHeight());
        curW =
            curW + child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
      }
      // The next row's offset starts at hungWidth when hanging, matching the indent used in the
      // row-width sums.
      if (firstTagHung ) {
        //拿悬挂的宽度，作为left
        curW=hungWidth;
      }else {
        curW= 0;
      }
      top += lineHeight;

    }
  }

  /**
   * Fluent helper around one Label: each with-method sets a field and returns the builder for
   * chaining, and getLabel returns the same Label instance it was built with.
   */
  public static class LabelBuilder {

    Label label;

    public Label getLabel() {
      return label;
    }

    public LabelBuilder(Label tag) {
      label = tag;
    }

    public LabelBuilder withTag(String data) {
      label.setTag(data);
      return this;
    }

    public LabelBuilder withText(String text) {
      label.setText2(text);
      return this;
    }

    public LabelBuilder withTextSize(int textSize) {
      label.setTextSize(textSize);
      return this;
    }



    public LabelBuilder withTextColor(int textColor) {
      label.setTextColor(textColor);
      return this;
    }



    public LabelBuilder withBackground(Drawable background) {
      label.setBackground(background);
      return this;
    }
  }

  /**
   * label
   */
 public static class Label {
    /**
     * Starts a builder on a fresh Label whose defaults are text size 16, black text, and no tag,
     * text or background.
     */
    public static LabelBuilder builder() {
      return new LabelBuilder(new Label());
    }

    private String tag;

    private String text;
    private int textSize = 16;
    private int textColor = Color.BLACK;
    private Drawable background;

    public String getTag() {
      return tag;
    }

    public void setTag(String tag ) {
      this.tag=tag;
    }

    public String getText() {
      return text;
    }

    public void setText2(String text) {
      this.text = text;
    }

    public int getTextSize() {
      return textSize;
    }

    public void setTextSize(int textSize) {
      this.textSize = textSize;
    }

    public int getTextColor() {
      return textColor;
    }

    public void setTextColor(int textColor) {
      this.textColor = textColor;
    }



    public Drawable getBackground() {
      return background;
    }

    public void setBackground(Drawable background) {
      this.background = background;
    }


  }

  /**
   * label的点击事件 监听器
   */
  public interface OnLabelClickListener {
    void onLabelClick(View view, int position);
  }

}
