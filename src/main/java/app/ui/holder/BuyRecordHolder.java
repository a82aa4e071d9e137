/*
 * Binds a BuyRecord to a purchase-history row. The creation time is formatted as yyyy-MM-dd
 * HH:mm:ss, the gold amount gets the 金币 suffix, and the book title is followed by the range of
 * chapters bought. onBindItem and onRefreshView both call bindRecord. The reset, recycle and
 * destroy hooks are empty, so the holder keeps no state beyond its three views.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.base.BaseItemHolder;
import com.app.R;
import app.util.DateUtils;
import com.zalratec.model.BuyRecord;

public class BuyRecordHolder extends BaseItemHolder<BuyRecord,Void> {

    TextView timeView;
    TextView goldView;
    TextView bookTitleView;

    public BuyRecordHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void onInitViews(View itemView) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        timeView = find(R.id.item_buy_record_create_time);
        goldView = find(R.id.item_buy_record_gold_num);
        bookTitleView = find(R.id.item_buy_record_book_title);
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        bindRecord();
    }

    private void bindRecord() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        BuyRecord buyRecord = getItem().getData();
        String timeStr = DateUtils.formatDateV2(buyRecord.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
        String goldStr = buyRecord.getGoldNum()+"金币";
        goldView.setText(goldStr);
        timeView.setText(timeStr);

        // The book title must not be null, because the StringBuffer constructor throws
        // NullPointerException on a null string.
        StringBuffer book = new StringBuffer(buyRecord.getBookTitle());
        String startChapterText = buyRecord.getStartChapterText();
        String endChapterText = buyRecord.getEndChapterText();
        // The range is added only when both ends exist. Example: start Ch1 and end Ch5 give
        // Title(Ch1-Ch5); equal ends, compared ignoring case, give Title(Ch3).
        if (startChapterText!=null && buyRecord.getEndChapterText()!=null){
            book.append("(");
            book.append(startChapterText);
            if (!endChapterText.equalsIgnoreCase(startChapterText)){
                book.append("-"+endChapterText);
            }
            book.append(")");
        }
        bookTitleView.setText(book.toString());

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
        bindRecord();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
    }


}
