/*
 * Shows a previously logged-in user's nickname, gold count and avatar. onInitViews looks up the
 * three views, and onBindItem fills them from the wrapped User. The other hooks do nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.api.ImageUrlUtil;
import com.kk.base.BaseItemHolder;
import app.util.StringUtils;
import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.zalratec.model.User;
import com.app.util.ImageLoaderUtil;

public class LoginHistoryHolder extends BaseItemHolder<User, Void> {

    private TextView nameText, moneyText;

    private CircleImageView avatar;

    public LoginHistoryHolder(View itemView, Context context) {

        super(itemView, context);
    }

    @Override
    protected void onInitViews(View itemView) {

        avatar = (CircleImageView) find(R.id.item_login_history_icon);
        nameText = (TextView) find(R.id.item_login_history_userName);
        moneyText = (TextView) find(R.id.item_login_history_money);
    }

    @Override
    protected void onBindItem() {

        User u = getItem().getData();

        nameText.setText(u.getNickName());
        // The gold amount is cast to int before the 金币 suffix is appended, so a value of 12 shows
        // as 12金币.
        moneyText.setText((int) u.getAndroidGoldNum() + "金币");

        // Without an icon URL no load starts, and the avatar keeps whatever image it already
        // showed. Otherwise the URL is resolved through ImageUrlUtil before ImageLoaderUtil
        // displays it.
        if (StringUtils.isNotEmptyV2(u.getUserIconURL())) {
            ImageLoaderUtil.displayUserAvatarAndGetPath(ImageUrlUtil.resolveUrl(u.getUserIconURL()), u, avatar);
        }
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
