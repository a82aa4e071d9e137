/*
 * Shows an author row: the author's name in a text view and, when the AuthorInfo carries an icon
 * string, that icon in a circular image view. bindData sets the name first and then starts loading
 * the icon. Both steps do nothing when the row's data is not an AuthorInfo. onResume refreshes
 * only the name, so the icon stays as it was last loaded.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.zalratec.model.AuthorInfo;
import com.app.util.ImageLoaderUtil;
import com.kk.base.BaseViewHolder;

import app.util.StringUtils;

public class AuthorHolder extends BaseViewHolder {

    private CircleImageView authorIcon;
    private TextView authorName;

    public AuthorHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initView(View itemView) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        authorIcon = findView(R.id.item_book_search_author_icon);
        authorName = findView(R.id.item_book_search_author_title);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bindAuthor();
        loadIcon();
    }

    private void loadIcon() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        // The icon is loaded only when isNotEmptyV2 accepts it; otherwise the image view is not
        // touched.
        if (getItem().getData() instanceof AuthorInfo) {
            AuthorInfo authorInfo = (AuthorInfo) getItem().getData();
            String icon = authorInfo.getIcon();
            if (StringUtils.isNotEmptyV2(icon)) {
                ImageLoaderUtil.displayLocalOrRemoteImage(icon, authorIcon);
            }
        }
    }

    private void bindAuthor() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        if (getItem().getData() instanceof AuthorInfo) {
            AuthorInfo authorInfo = (AuthorInfo) getItem().getData();
            authorName.setText(authorInfo.getAuthor());
        }
    }

    @Override
    protected void onPause() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        bindAuthor();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
    }
}
