/*
 * Row for a pinned community post that shows only the post's title in descView; refreshView simply
 * reruns bindItem.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.TopPost;

/**
 * 社区置顶热门帖子
 */
public class CommunityTopPostViewHolder extends RecyclerItemHolder {
    TextView descView;

    public CommunityTopPostViewHolder(View rootView, Context context) {
        super(rootView, context);
    }

    @Override
    protected void initViews(View rootView) {
        descView = (TextView) findView(R.id.item_community_hp_top_post_desc);
    }

    @Override
    protected void bindItem() {
        // Data that is not a TopPost is skipped, and the previous text stays in place.
        if(getItem().getData() instanceof TopPost) {
            TopPost post = (TopPost)getItem().getData();
            descView.setText(post.getTitle());
        }
    }

    @Override
    protected void resetViews() {

    }

    @Override
    protected void refreshView() {
        bindItem();
    }

    @Override
    protected void recycleItem() {

    }

}
