/*
 * Shows one BookInfo as a tile with a cover and a title. onInitViews looks up the two views and
 * onBindItem fills them. The other hooks do nothing, so a refresh leaves the tile unchanged.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.app.util.ImageLoaderUtil;
import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.util.StringUtils;

/**
 * 大家都在看
 *
 */
public class EverybodyLookHolder extends BaseItemHolder{
    private TextView titleView;
    private ImageView coverView;

    public EverybodyLookHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // A null item leaves the tile untouched. So does data that is not a BookInfo, and this
        // covers null data too.
        if(getItem() == null)
            return;
        Object data = getItem().getData();
        if(!(data instanceof BookInfo)){
            return;
        }
        BookInfo b = (BookInfo)data;
        titleView.setText(b.getTitle());
        String url = b.getImg();
        // An empty image path shows the bundled default cover. Otherwise ImageUrlUtil turns the
        // path into a full URL before it is loaded, and any failure there is only logged.
        if(StringUtils.isEmptyV2(url)){
            coverView.setImageResource(R.drawable.ic_bk_03);
        }else{
            try {
                url = ImageUrlUtil.toFullUrl(url);
                ImageLoaderUtil.displayBookCategoryImage(url, b, coverView);
            } catch (Exception e) {if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onInitViews(View view) {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // Each lookup is cast, so a layout with another widget type under these IDs throws
        // ClassCastException.
        coverView = (ImageView) findView(R.id.item_book_everybody_look_list_iv);
        titleView = (TextView) findView(R.id.item_book_everybody_look_list_title);
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }
}
