/*
 * Shows one full-text search hit with every occurrence of the keyword coloured. bindSearchItem
 * runs on both bind and refresh: it builds an HTML string from the result's content, shows it
 * through Html.fromHtml, and sets the title.
 */
package app.ui.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.AppConstants;
import com.app.util.BookSearchUtil;

import com.kk.base.BaseItemHolder;

public class SearchItemHolder extends BaseItemHolder<BookSearchUtil.SearchResult, Void>{
    private final String logTag = SearchItemHolder.class.getSimpleName();

    TextView contentText;
    TextView pageText;
    TextView titleText;


    public SearchItemHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View itemView) {
        contentText = (TextView) find(R.id.item_search_tv);
        pageText = (TextView) find(R.id.item_search_page);
        titleText = (TextView) find(R.id.item_search_title_tv);
    }

    @Override
    protected void onBindItem() {
        bindSearchItem();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindSearchItem();
    }

    @Override
    protected void onDestroy() {
        contentText = null;
    }

    private void bindSearchItem() {
        final BookSearchUtil.SearchResult searchResult = getItem().getData();
        String keyWord = searchResult.getKeyword();
        String highlightedKeyword = "<font color=\"" + AppConstants.GLOBAL_COLOR_STR +
                "\">" + TextUtils.htmlEncode(keyWord) + "</font>";
        String content = searchResult.getContent();
        StringBuilder str = new StringBuilder();
        int start = 0;
        // An empty keyword skips the loop, which would otherwise never end because indexOf of an
        // empty string keeps matching at start.
        int index = keyWord.isEmpty() ? -1 : content.indexOf(keyWord);
        while (index >= 0) {
            // Text between matches is HTML-encoded, so characters such as < in the content display
            // as text rather than markup. Matches never overlap: the search resumes after the
            // whole keyword, so aa is found once in aaa.
            str.append(TextUtils.htmlEncode(content.substring(start, index))).append(highlightedKeyword);
            start = index + keyWord.length();
            index = content.indexOf(keyWord, start);
        }
        str.append(TextUtils.htmlEncode(content.substring(start)));
        contentText.setText(Html.fromHtml(str.toString()));
        titleText.setText(searchResult.getTitle());

    }
}
