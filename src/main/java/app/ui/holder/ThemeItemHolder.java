/*
 * Shows one theme swatch in a picker: the theme's background drawable, plus a mark that is visible
 * only when the row's ThemeState is selected. A refresh rebinds the same way. Recycling clears the
 * image and frees any held bitmap, and destroy does the same before dropping the image view.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.zalratec.model.FontTheme;

import com.kk.base.BaseItemHolder;

public class ThemeItemHolder extends BaseItemHolder<FontTheme, ThemeState> {
    ImageView selectedMark;
    ImageView themeImage = null;
    Bitmap cachedBitmap = null;

    public ThemeItemHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View itemView) {
        themeImage = (ImageView) find(R.id.item_fotn_theme_circle_image_view);
        selectedMark = (ImageView) find(R.id.item_fotn_theme_circle_text_view);
    }

    @Override
    protected void onBindItem() {
        themeImage.setImageResource(getItem().getData().getBgRes());
        ThemeState state = getItem().getState();
        if(state.isSelected()){
            selectedMark.setVisibility(View.VISIBLE);
        }
        else{
            selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResetViews() {
    }

    @Override
    protected void onRecycleItem() {
        themeImage.setImageBitmap(null);
        // The bitmap is recycled and the field cleared, so a later recycle or destroy does not
        // recycle it twice.
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }

    @Override
    protected void onRefreshView() {
        onBindItem();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
        themeImage = null;
    }
}
