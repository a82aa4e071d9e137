/*
 * Feeds the community home page recycler view with a top post, two divider placeholders, and posts
 * in one of three layouts. Post2 is registered three times, so getLayoutForItem picks one of its
 * layouts for each item from the post's own fields. createItemHolder then maps the resulting type
 * to a holder, first by type number and then by the layout id registered for that type.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.ui.holder.CommunityPostCoverHolder;
import app.ui.holder.CommunityPostImagesHolder;
import app.ui.holder.CommunityPostTextHolder;
import app.ui.holder.CommunityTopPostViewHolder;
import app.ui.holder.DividerViewHolder;
import app.ui.holder.EmptyViewHolder;

import com.app.R;
import com.kk.base.NewRecyclerViewAdapter;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.PlaceholderModel;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.Post2;
import com.zalratec.model.TopPost;

import java.util.Set;

public class CommunityHomePageAdapter extends NewRecyclerViewAdapter {

	public CommunityHomePageAdapter(Context context) {
		super(context);

	}

	@Override
	protected void initViewTypes() {
		addViewType(TopPost.class, R.layout.item_community_hp_post_1);
		addViewType(PlaceholderModel.class, R.layout.layout_5dp_divider);
		addViewType(PlaceholderModelTwo.class, R.layout.layout_1dp_divider);
		addViewType(Post2.class, R.layout.item_community_hp_post_2);
		// All three Post2 registrations share one class, so the choice among them is made in
		// getLayoutForItem below.
		addViewType(Post2.class, R.layout.item_community_hp_post_3);
		addViewType(Post2.class, R.layout.item_community_hp_post_4);
	}

	@Override
	protected RecyclerItemHolder createItemHolder(View itemView, Context context, int type) {
		// Types 0 to 2 are matched by number. Higher types are told apart by the layout
		// getLayoutId reports for them, and a type that matches none of these gets null.
		if (type == 0) {
			return new CommunityTopPostViewHolder(itemView, context);
		} else if (type == 1) {
			return new EmptyViewHolder(itemView, context);
		} else if (type == 2) {
			return new DividerViewHolder(itemView, context);
		} else if (getLayoutId(type) == R.layout.item_community_hp_post_2) {
			return new CommunityPostCoverHolder(itemView, context);
		} else if (getLayoutId(type) == R.layout.item_community_hp_post_3) {
			return new CommunityPostImagesHolder(itemView, context);
		} else if (getLayoutId(type) == R.layout.item_community_hp_post_4) {
			return new CommunityPostTextHolder(itemView, context);
		} else {
			return null;
		}

	}

	@Override
	protected void onDestroy() {

	}

	@Override
	protected int getLayoutForItem(Object obj, Set availableViewTypes, int position) {
		if (obj instanceof Post2) {
			Post2 post = (Post2) obj;
			// Layout 0 always means the text-only row, whatever the images. Otherwise exactly one
			// image gives the cover row, and any other count, 0 or 3 for instance, gives the
			// multi-image row; for example, layout 1 with 3 images returns
			// item_community_hp_post_3.
			if (post.getLayout() == 0) {
				return R.layout.item_community_hp_post_4;
			} else if (post.getImgs().size() == 1) {
				return R.layout.item_community_hp_post_2;
			} else {
				return R.layout.item_community_hp_post_3;
			}
		} else {
			return super.getLayoutForItem(obj, availableViewTypes, position);
		}

	}

}
