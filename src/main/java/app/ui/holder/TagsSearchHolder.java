/*
 * Shows a tag search panel in a list row and opens a tag book list on search. bindViews finds the
 * TagsSearchView and turns on its top label. onBind feeds it the bound TagList2's tags, has it
 * generate or exchange its tag set, and registers a listener. That listener starts
 * NewBookListActivity, then forwards the search or exchange to the DataCallback given to
 * setListener. setListener must be called before the user searches or exchanges, since both paths
 * call the listener directly.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.R;
import com.kk.activity.NewBookListActivity;
import com.kk.base.SupperActivity;
import com.zalratec.model.Tag;
import com.zalratec.model.TagList2;
import com.kk.widget.TagsSearchView;

import java.util.Collection;

import app.event.PageId;

public class TagsSearchHolder extends AbstractItemHolder<TagList2> {

    TagsSearchView tagsView;
    private DataCallback listener;

    @Override
    public void bindViews(View view) {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        tagsView = (TagsSearchView)view.findViewById(R.id.item_book_search_find_tagsSearchView);
        tagsView.setShowTopLabel(true);
    }

    @Override
    public void onBind() {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        tagsView.setTagsData(getItem().getTags());
        tagsView.generateOrExchange();
        final Activity activity = BookCardHolder.findActivity(tagsView);
        // With no activity found for the view, no search listener is registered here.
        if(activity==null)return;
        tagsView.setOnSearchClickListener(new TagsSearchView.OnSearchClickListener() {
            @Override
            public void onSearch(Collection<Tag> tags,String name) {
                if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
                // A null or empty selection returns early, so neither the new screen nor the
                // callback is triggered.
                if (tags==null || tags.size()==0) {
                    return;
                }

                Intent intent =NewBookListActivity.findTagIntent(activity);
                // The new intent gets the current activity's page history extended with the
                // jin_xuan page id, and jin_xuan as its from-address.
                SupperActivity.appendPageHistories(intent, activity.getIntent(), new String[]{PageId.jin_xuan.name()});
                SupperActivity.putFromAddress(intent, PageId.jin_xuan.name());
                activity.startActivity(intent);     //跳转到NewBookListActivity
                listener.onSearch(tags,name);
            }

            @Override
            public void onExchange() {
                if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
                listener.onExchange();
            }
        });
    }

    @Override
    public void onRecycle() {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
    }


    public void setListener(DataCallback listener) {
        if(System.currentTimeMillis()<0){ System.out.println(System.currentTimeMillis()); }
        this.listener = listener;
    }

}
