/*
 * Binds a Bookmark item to a row with its title, its modification time shown as time ago, a
 * description and an optional divider. bindItem does all the work, refreshView repeats it, and
 * resetViews does nothing. The description is the bookmark text with full-width spaces removed and
 * image tags replaced by an 【插图】 marker line. When that text is null or blank, the bookmark's
 * scale is shown as an approximate percentage instead.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import app.util.NumberUtil;
import com.app.util.TimeAgoFormatter;
import com.zalratec.model.Bookmark;

public class BookMarkHolder extends BaseViewHolder {

    TextView titleView;
    TextView descView;
    TextView timeView;
    TextView dividerView;

    public BookMarkHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void initViews(View view) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        titleView = (TextView) find(R.id.item_book_mark_title_tv);
        descView = (TextView) find(R.id.item_book_mark_desc_tv);
        timeView = (TextView) find(R.id.item_book_mark_time_tv);
        dividerView = (TextView) find(R.id.item_book_mark_divider);
    }

    @Override
    protected void bindItem() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // The cast assumes the list item holds a Bookmark; any other type throws
        // ClassCastException.
        Bookmark bookmark = (Bookmark) getListItem().getData();
        String title = bookmark.getTitle();
        titleView.setText(title);
        long lastModifyTime = bookmark.getLastModifyTime();
        // A time of zero or less hides the time view; a positive time shows it.
        if (lastModifyTime>0){
            if (System.currentTimeMillis() < 0){
                System.out.println(System.currentTimeMillis());
            }
            //如果lastModifyTime有值，则正常显示
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeAgoFormatter.formatTimeAgo(lastModifyTime));
        }else {
            timeView.setVisibility(View.GONE);
        }
        String descStr = bookmark.getDescStr();
        if (descStr!=null&&descStr.trim().length()>0){
            // 去除章节内容里面的空格
            descStr = descStr.replace("\u3000", "");
            // 去除章节内容里面包含有图片的标签
            descStr = descStr.replaceAll("<img[^>]*src=(.*?)[^>]*?>", "【插图】\n");
        }else {
            // Fallback text is ~, then the scale formatted by NumberUtil.formatNumber, then %.
            descStr = "~"+ NumberUtil.formatNumber(bookmark.getScale()) +"%";
        }
        descView.setText(descStr);
        // The divider is hidden or shown here according to the bookmark.
        if (!bookmark.isShowDivider()){
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void resetViews() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }

    }

    @Override
    protected void refreshView() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        bindItem();
    }

    @Override
    protected void destroyViews() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        titleView = null;
    }

}
