/*
 * Binds one recommended book cell, showing its title and cover. Items without BookInfo data are
 * skipped. An empty image URL gets a bundled placeholder; any other URL is converted and passed to
 * the image loader.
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
 * 加载猜你喜欢的书籍
 *
 */
public class CartoonRecommendHolder extends BaseItemHolder {

	private ImageView cover;
	private TextView title;

	public CartoonRecommendHolder(View itemView, Context context) {
		super(itemView, context);
	}

	@Override
	protected void initViews(View hostView) {
		cover = (ImageView) findView(R.id.item_cartoon_recommend_recycler_img);
		title = (TextView) findView(R.id.item_cartoon_recommend_recycler_text);
	}

	@Override
	protected void bindItem() {
		if (getListItem() == null) {
			return;
		}
		Object data = getListItem().getData();
		if(!(data instanceof BookInfo)){
			return;
		}
		BookInfo info= (BookInfo) data;
		title.setText(info.getTitle());
		String url = info.getImg();
		if (StringUtils.isEmptyV2(url)) {
			// Returns early so no loader request is made for an empty URL.
			cover.setImageResource(R.drawable.ic_bk_03);
			return;
		}

		// Any exception from URL conversion or loading is only printed, and the cover keeps its
		// previous image.
		try {
			ImageLoaderUtil.displayBookCategoryImage(ImageUrlUtil.toImageUrl(url), info, cover);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void resetViews() {

	}

	@Override
	protected void refreshView() {

	}

	@Override
	protected void recycleItem() {

	}

}
