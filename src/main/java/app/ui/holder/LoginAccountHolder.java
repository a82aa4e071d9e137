/*
 * Binds a ShareItem's drawable id and text into the icon and label of a login account row.
 * onBindItem relies on onInitViews having looked up both views first. The reset, recycle, refresh
 * and destroy hooks do nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.kk.base.BaseItemHolder;
import com.app.R;
import com.zalratec.model.ShareItem;

public class LoginAccountHolder extends BaseItemHolder<ShareItem, Void> {

    private AppCompatTextView text;

    private AppCompatImageView icon;

    public LoginAccountHolder(View itemView, Context context) {

        super(itemView, context);
    }

    @Override
    protected void onInitViews(View itemView) {

        icon = (AppCompatImageView) find(R.id.item_login_in_account_list_img);
        text = (AppCompatTextView) find(R.id.item_login_in_account_list_txt);
    }

    @Override
    protected void onBindItem() {

        // getItem returns a wrapper whose getData yields the ShareItem; its image id is used
        // directly as a drawable resource.
        ShareItem shareItem = getItem().getData();

        icon.setImageResource(shareItem.getImgId());
        text.setText(shareItem.getText());
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onDestroy() {

    }
}
