/*
 * Shows a per-book note summary as a row with cover, title, author, note count and a divider.
 * onInitViews looks up the views and saves the divider's layout background, which bindBook later
 * restores. For that reason onInitViews must run before any bind. onBindItem fills the text and
 * then the cover, while onRefreshView redoes only the text. The click and destroy hooks do
 * nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.db.PageInfoRecordDao;
import com.app.util.ImageLoaderUtil;
import app.util.StringUtils;

public class NoteListHolder extends com.kk.base.BaseItemHolder<PageInfoRecordDao.BookSummary, Void> implements View.OnClickListener {

    ImageView coverView;
    TextView titleView;
    TextView authorView;
    TextView countView;
    TextView dividerView;
    /**
     * This is the divider's layout background, captured once in onInitViews. It is null until
     * then.
     */
    private Drawable dividerBackground;

    public NoteListHolder(View parent, Context context) {
        super(parent, context);
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindBook();
        bindCover();
    }

    @Override
    protected void onInitViews(View render) {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        coverView = find(R.id.item_user_notes_list_icon);
        titleView = find(R.id.item_user_notes_list_title);
        authorView = find(R.id.item_user_notes_list_author);
        countView = find(R.id.item_user_notes_list_num);
        dividerView = find(R.id.item_user_notes_list_divider);
        dividerBackground = dividerView.getBackground();
    }

    /**
     * 绑定书籍
     * */
    private void bindBook(){
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // A null summary leaves the row's views as the previous binding left them.
        PageInfoRecordDao.BookSummary bookSummary = getItem().getData();
        if(bookSummary == null){
            if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            return;
        }
        titleView.setText(bookSummary.getBookTitle());
        authorView.setText(bookSummary.getBookAuthor());
        // The count goes straight into the pattern, so 3 shows as 3条笔记.
        countView.setText(String.format("%d条笔记", bookSummary.getNoteCount()));
        // When hidden, the divider is painted white. When shown, it gets back the background it
        // had when the views were set up.
        if(!bookSummary.isShowDivider()){
            // Each hidden bind builds a new ColorDrawable. The white is read from the app's color
            // resources through the holder's context.
            dividerView.setBackgroundDrawable(new ColorDrawable(getMyContext().getResources().getColor(R.color.white)));
        } else {
            dividerView.setBackgroundDrawable(dividerBackground);
        }
    }

    /**
     * 绑定封面
     * */
    private void bindCover(){
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // bindCover reads the data on its own, so it repeats the null check from bindBook.
        PageInfoRecordDao.BookSummary bookSummary = getItem().getData();
        if(bookSummary == null){
            if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            return;
        }
        String url = bookSummary.getGenericBookCoverURL();
        // With an empty URL the cover is cleared. No default image is set here.
        if(StringUtils.isEmptyV2(url)){
            coverView.setImageDrawable(null);
            return;
        }
        ImageLoaderUtil.displayDbBookRecordImage(url, bookSummary, coverView);
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}

    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    /**
     * A refresh rebinds only the text and the divider, and the cover keeps its image.
     */
    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindBook();
    }
}
