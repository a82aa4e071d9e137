/*
 * Binds a BookTagInfo to a tag chip: the tag name as text and a background with 4dp rounded
 * corners in the tag's color. onBindItem and onRefreshView both run bindTag. The other hooks keep
 * no state, and onDestroy only calls the empty onRecycleItem.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.kk.base.BaseItemHolder;
import com.app.R;
import app.util.DensityUtil;
import com.zalratec.model.BookTagInfo;

public class TagHolder extends BaseItemHolder<BookTagInfo,Void> {

    TextView tagNameView;

    public TagHolder(View view, Context context){
        super(view,context);
    }

    @Override
    protected void onInitViews(View itemView) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        tagNameView = find(R.id.item_tag_name_tv);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        bindTag();
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        bindTag();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        onRecycleItem();
    }

    private void bindTag(){
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        BookTagInfo tag = getItem().getData();
        int tagBgColor = tag.getTagColor();
        // A color of 0 means the tag has none set, so the fallback constant is used instead.
        if (tagBgColor == 0){
            tagBgColor = 0xFFFFB376;
        }
        tagNameView.setText(tag.getTagName());
        // Converts the 4dp radius to pixels for the current screen density.
        int radius = DensityUtil.dip2px(getMyContext(),4f);
        // 创建一个色彩渐进控制类
        GradientDrawable drawable = new GradientDrawable();
        // 设置色彩渐进颜色
        drawable.setColor(tagBgColor);
        // 设置色彩渐进的圆角弧度
        drawable.setCornerRadius(radius);
        // Each bind creates a new drawable, so tags never share one mutable background. It
        // replaces the whole background of the root view.
        getRootView().setBackgroundDrawable(drawable);

    }



}
