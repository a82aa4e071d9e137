/*
 * Binds one appreciation row for either a BookSummary or a UserInfo item, showing a name, a "+N"
 * gold amount and a circular avatar. bindViews only calls bindName, which sets the two texts and
 * then calls bindAvatar. bindAvatar reads the same item data again, loads the icon or a default
 * drawable, and sets a click listener that can open the person's home page. releaseViews runs this
 * same bind path again.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.activity.PersonHomePageActivityNew;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.BookSummary;
import com.zalratec.model.UserInfo;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;

import app.api.ImageUrlUtil;
import app.util.StringUtils;

/**
 * 众赏
 */
public class AppreciateHolder extends BaseViewHolder {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView goldView;

    public AppreciateHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void initView(View pRootView) {

        avatarView = (CircleImageView) findView(R.id.item_special_appreciate_words);
        //圆形
        nameView = (TextView) findView(R.id.item_special_appreciate_name);
        goldView = (TextView) findView(R.id.item_special_appreciate_goldNum);

    }

    @Override
    protected void bindViews() {

        bindName();
    }

    private void bindName() {

        Object o = getItem().getData();

        if (o instanceof BookSummary) {

            BookSummary author = (BookSummary) o;
            nameView.setText(author.getName());
            // The amount is prefixed with a plus sign, so a num of 50 shows "+50"; a UserInfo gold
            // number is shown the same way.
            goldView.setText("+"+author.getNum());

        } else if (o instanceof UserInfo) {

            UserInfo userInfo = (UserInfo) o;
            nameView.setText(userInfo.getNickName());
            goldView.setText("+"+userInfo.getGoldNum());
        }

        // bindAvatar is reached only through here, so the avatar and its click target are
        // refreshed whenever the texts are.
        bindAvatar();
    }

    private void bindAvatar() {

        Object o = getItem().getData();

        // Empty defaults mean data of any other type gets the default avatar and a click that does
        // nothing.
        String userIcon = "";
        String userId = "";
        if (o instanceof BookSummary) {
            BookSummary author = (BookSummary) o;
            userIcon = author.getIcon();
            userId = author.getId();
        } else if (o instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) o;
            userIcon = userInfo.getUserIconUrl();
            userId = userInfo.getUserID();
        }

        if (StringUtils.isNotEmptyV2(userIcon)) {

            // Any exception from URL conversion or image loading falls back to the default user
            // drawable.
            try {

                userIcon = ImageUrlUtil.toImageUrl(userIcon);
                ImageLoaderUtil.displayDefaultImage(userIcon, userIcon, avatarView, R.drawable.ic_user_default);
            } catch (Exception e) {

                avatarView.setImageResource(R.drawable.ic_user_default);
            }
        } else {

            avatarView.setImageResource(R.drawable.ic_user_default);
        }


        // The listener is replaced on every bind, so a click always uses the id of the row as last
        // bound.
        final String finalUserId = userId;
        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A click opens the page only when getA2() of the stored config equals 1 and the
                // id is non-empty.
                if (PreferenceStore.getUmengConfig().getA2() == 1) {

                    if (StringUtils.isNotEmptyV2(finalUserId)) {

                        getContext().startActivity(PersonHomePageActivityNew.createIntent(getContext(), finalUserId));
                    }
                }
            }
        });
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void releaseViews() {

        bindName();
    }

    @Override
    protected void onDestroy() {

    }
}
