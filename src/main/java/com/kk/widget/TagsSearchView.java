/*
 * Shows three tag chips at fixed dp offsets around the horizontal centre and fills them with up to
 * three distinct tags picked at random from a supplied list. When the trigger button is pressed,
 * it reports that pick. The two-argument constructor reads the top-label flag and inflates the
 * layout; onFinishInflate then finds the trigger and exchange views and adds the three chips, and
 * onMeasure and onLayout position them. setTagsData must supply tags before generateOrExchange can
 * pick. setOnSearchClickListener must run after onFinishInflate, because it uses the trigger
 * button.
 */
package com.kk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.Tag;
import com.app.util.ValueUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.util.DensityUtil;

/**
 * 标签搜索
 */

public class TagsSearchView extends RelativeLayout {

    private OnSearchClickListener mSearchClickListener;
    Button triggerBtn;
    /**
     * Filled in onFinishInflate in add order; index 0 is laid out on the left, 1 on the right and
     * 2 on top.
     */
    List<TextView> tagViews = new ArrayList<>();
    List<Tag> tags = new ArrayList<>();
    /**
     * The current pick, at most three tags; as a HashSet it relies on Tag's equals and hashCode
     * and iterates in hash order.
     */
    Set<Tag> currTags = new HashSet<>(3);

    TextView exchangeTagsTv;

    /**
     * Applied once the layout is inflated and again by setShowTopLabel.
     */
    boolean isShowTopLabel = false;

    public TagsSearchView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and reads the attribute; the other two leave the
     * view without children.
     */
    public TagsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagsSearchView);
        isShowTopLabel = ta.getBoolean(R.styleable.TagsSearchView_show_top_label, false);
        ta.recycle();
        LayoutInflater.from(context).inflate(R.layout.layout_tags_searchview, this, true);
    }

    public TagsSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
    }

    /**
     * Before inflation the view is not found and only the flag is stored, which onFinishInflate
     * applies later.
     */
    public void setShowTopLabel(boolean showTopLabel) {
        isShowTopLabel = showTopLabel;
        View val = findViewById(R.id.view_search_tags_top_label);
        if (null != val) {
            val.setVisibility(showTopLabel ? VISIBLE : GONE);
        }
    }

    public boolean isShowTopLabel() {
        return isShowTopLabel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        triggerBtn = (Button) findViewById(R.id.view_search_tags_trigger);
        exchangeTagsTv = (TextView) findViewById(R.id.view_search_tags_exchange);
        findViewById(R.id.view_search_tags_top_label)
                .setVisibility(isShowTopLabel ? VISIBLE : GONE);
        // The reshuffle runs before onExchange, so the listener already sees the new pick.
        exchangeTagsTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOrExchange();
                if (null != mSearchClickListener) {
                    mSearchClickListener.onExchange();
                }
            }
        });
        // Add order fixes position: this chip goes on the left, the next on the right and the last
        // on top.
        attachTagViewSpecificBg(R.drawable.ic_bk_22).setTextColor(Color.parseColor("#80E97C"));
        attachTagViewSpecificBg(R.drawable.ic_bk_21).setTextColor(Color.parseColor("#C094FF"));
        attachTagViewSpecificBg(R.drawable.ic_bk_20).setTextColor(Color.parseColor("#FF859D"));
    }

    /**
     * Half the measured width, set in onMeasure and read by the layout helpers.
     */
    int centerX;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Forces an exact height of 198 dp whenever the spec's size is below that, whatever its
        // mode; larger specs pass through unchanged.
        super.onMeasure(widthMeasureSpec, contentHeight < DensityUtil.dip2px(getContext(), 198)
                ? MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(getContext(), 198), MeasureSpec.EXACTLY)
                : heightMeasureSpec);
        centerX = getMeasuredWidth() >> 1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout positions every child first, then the three chips are laid out again at
        // fixed offsets from centerX, overriding that placement. This needs the three chips added
        // in onFinishInflate.
        super.onLayout(changed, l, t, r, b);
        View left = tagViews.get(0);
        View right = tagViews.get(1);
        View top = tagViews.get(2);
        layoutLeft(left);
        layoutRight(right);
        layoutTop(top);
    }

    private void layoutLeft(View v) {
        int y = DensityUtil.dip2px(getContext(), 59);
        // At density 1 with width 360, centerX is 180 and this chip's right edge is at 136.
        int right = centerX - DensityUtil.dip2px(getContext(), 44);
        int left = right - v.getMeasuredWidth();
        v.layout(left, y, right, y + v.getMeasuredHeight());
    }

    private void layoutTop(View v) {
        // At centerX 180 the left edge is 162, so this chip starts just left of centre and extends
        // right.
        int left = centerX - DensityUtil.dip2px(getContext(), 18);
        int right = left + v.getMeasuredWidth();
        int y = DensityUtil.dip2px(getContext(), 21);
        v.layout(left, y, right, y + v.getMeasuredHeight());
    }

    private void layoutRight(View v) {
        // At centerX 180 the left edge is 228.
        int left = centerX + DensityUtil.dip2px(getContext(), 48);
        int right = left + v.getMeasuredWidth();
        int y = DensityUtil.dip2px(getContext(), 68);
        v.layout(left, y, right, y + v.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Each chip shows one ellipsized line, is at least 54 dp wide with a fixed 35 dp height from
     * generateTagLp, and is both added as a child and recorded in tagViews.
     */
    private TextView attachTagViewSpecificBg(int bgRes) {
        TextView val = new TextView(getContext());
        val.setGravity(Gravity.CENTER);
        val.setSingleLine();
        val.setEllipsize(TextUtils.TruncateAt.END);
        val.setMinWidth(DensityUtil.dip2px(getContext(), 54));
        val.setBackgroundResource(bgRes);
        addView(val, generateTagLp());
        tagViews.add(val);
        return val;
    }

    private LayoutParams generateTagLp() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.height = DensityUtil.dip2px(getContext(), 35);
        return lp;
    }

    /**
     * Appends rather than replacing, so repeated calls keep earlier tags and may add duplicates;
     * an empty list throws.
     */
    public void setTagsData(List<Tag> datas) {
        if (!ValueUtils.isCollectionNotEmpty(datas)) {
            throw new IllegalArgumentException("data invalid!");
        }
        this.tags.addAll(datas);
    }

    public void generateOrExchange() {
        // With no tags, the current pick and the chip texts stay as they are.
        if (!ValueUtils.isCollectionNotEmpty(tags)) {
            return;
        }
        currTags.clear();

        // never ask for more distinct tags than exist, or the loop would not end
        int wanted = Math.min(3, new HashSet<>(tags).size());
        // Duplicates lower the target: tags A, B, A give 2 distinct tags, so only two are picked.
        // A fresh Random is made on each call, and the new pick can equal the previous one.
        Random rand = new Random();
        while (currTags.size() < wanted) {
            int index = rand.nextInt(tags.size());
            if (!currTags.contains(tags.get(index))) {
                currTags.add(tags.get(index));
            }
        }

        bindTagsData(currTags);
    }

    /**
     * Chips take tags in set iteration order, not pick order; with fewer than three tags, the
     * remaining chips keep their earlier text.
     */
    private void bindTagsData(Collection<Tag> currTags) {
        Iterator<TextView> iterator = tagViews.iterator();
        for (Tag tag : currTags) {
            if (iterator.hasNext()) {
                iterator.next().setText(tag.name);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        mSearchClickListener = listener;
        // triggerBtn must already have been set by onFinishInflate.
        triggerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mSearchClickListener) {
                    for (Tag t : tags) {
                        // Every tag equal to a picked one is marked checked, duplicates included,
                        // and every other tag is unchecked.
                        t.setChecked(currTags.contains(t));
                    }
                    // Passes the live currTags set, which the next exchange clears and refills.
                    mSearchClickListener.onSearch(currTags, convertData());
                }
            }
        });
    }

    /**
     * Joins the names with commas and drops the trailing one, so a and b give a,b; an empty pick
     * gives an empty string.
     */
    private String convertData() {
        StringBuilder builder = new StringBuilder();
        for (Tag t : currTags) {
            builder.append(t.name).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * onSearch receives the pick and its names joined by commas; onExchange fires after each
     * reshuffle from the exchange view.
     */
    public interface OnSearchClickListener {
        void onSearch(Collection<Tag> tags, String keyword);

        void onExchange();
    }

}
