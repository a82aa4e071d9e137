/*
 * Shows a tag picker for a TagList2 row. bindData gives the tags to TagsSearchView and has it
 * generate or exchange the tags on show. It also installs a new search listener in place of the
 * one from the last bind, and onResume runs the whole bind again. The listener opens the tag book
 * list when a search has at least one tag. Inside BookSearchActivityV2 it records a stat row for
 * both searches and exchanges.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.app.R;
import com.kk.activity.BookSearchActivityV2;
import com.kk.activity.NewBookListActivity;
import com.zalratec.model.Tag;
import com.zalratec.model.TagList2;
import com.kk.base.BaseViewHolder;
import com.kk.widget.TagsSearchView;

import app.stats.Analytics;
import app.event.ActionType;
import app.event.PageId;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TagsHolder extends BaseViewHolder {

    TagsSearchView tagsSearchView;

    public TagsHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initView(View itemView) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        tagsSearchView = findView(R.id.item_book_search_find_tagsSearchView);
        // The top label is switched on once here, not on each bind.
        tagsSearchView.setShowTopLabel(true);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getItem().getData() instanceof TagList2) {
            TagList2 tagsData = (TagList2) getItem().getData();
            tagsSearchView.setTagsData(tagsData.getTags());
            // Runs on every bind, including each onResume.
            tagsSearchView.generateOrExchange();
            tagsSearchView.setOnSearchClickListener(new TagsSearchView.OnSearchClickListener() {
                @Override
                public void onSearch(Collection<Tag> tags, String keyword) {
                    if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                    // A search with null or no tags does nothing, not even a stat record.
                    if (tags != null && tags.size() != 0) {
                        // The intent is built from the context alone: the chosen tags and the
                        // keyword are not passed to it, and the keyword goes only into the stat
                        // record under "label".
                        getContext().startActivity(NewBookListActivity.findTagIntent(getContext()));
                        if (getContext() instanceof BookSearchActivityV2) {
                            BookSearchActivityV2 searchActivity = (BookSearchActivityV2) getContext();
                            Map<String, Object> map = new HashMap<>();
                            map.put("label", keyword);
                            Analytics.addToDB(searchActivity.createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), "找书神器_开始_button", map, searchActivity.getKeywordParams()));
                        }
                    }
                }

                @Override
                public void onExchange() {
                    if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                    // An exchange only records a stat row, with null params, and only inside
                    // BookSearchActivityV2.
                    if (getContext() instanceof BookSearchActivityV2) {
                        BookSearchActivityV2 searchActivity = (BookSearchActivityV2) getContext();
                        Analytics.addToDB(searchActivity.createStatRecord(ActionType.click, PageId.shou_suo_jie_guo.name(), "找书神器_换一换_button", null, searchActivity.getKeywordParams()));
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bindData();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }

}
