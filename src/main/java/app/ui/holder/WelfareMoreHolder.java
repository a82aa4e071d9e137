/*
 * Shows one extra entry on the welfare page from a WelfareBanner: title, description, a fixed
 * "去看看" button on a rounded global-color background, and an icon that is loaded in onRecycle when
 * the banner has one.
 */
package app.ui.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.AppConstants;
import com.zalratec.model.WelfareBanner;
import com.app.util.ImageLoaderUtil;
import app.util.DensityUtil;
import app.util.StringUtils;

/**
 * 福利页更多条目
 */
public class WelfareMoreHolder extends AbstractItemHolder<WelfareBanner> {
    private ImageView iconView;
    private TextView titleView;
    private TextView statusView;
    private TextView descView;

    @Override
    public void bindViews(View view) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        iconView = (ImageView) view.findViewById(R.id.item_new_welfare_icon_more);
        titleView = (TextView) view.findViewById(R.id.item_new_welfare_name_tv_more);
        statusView = (TextView) view.findViewById(R.id.item_new_welfare_status_tv_more);
        descView = (TextView) view.findViewById(R.id.item_new_welfare_reward_detail_tv_more);
    }

    @Override
    public void onBind() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        WelfareBanner entity = getItem();
        titleView.setText(entity.getTitle());
        descView.setText(entity.getDesc());
        // The button text is the same for every banner.
        statusView.setText("去看看");
        statusView.setBackgroundDrawable(createBackground(false));
    }

    @Override
    public boolean canBind(WelfareBanner entity) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // Every banner is accepted.
        return true;
    }

    @Override
    public void onRecycle() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        // Without an icon the view keeps its previous image.
        WelfareBanner entity = getItem();

        if (StringUtils.isNotEmptyV2(entity.getIcon())) {
            ImageLoaderUtil.displayPublisherImage(entity.getIcon(), iconView,
                    R.drawable.ic_advert_default);
        }
    }

    private Drawable createBackground(boolean isDisabled) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

        GradientDrawable gd = new GradientDrawable();
        // 13dp radius converted with the title view's context, so bindViews must run first.
        gd.setCornerRadius(DensityUtil.dip2px(titleView.getContext(), 13));
        int color = Color.parseColor(AppConstants.GLOBAL_COLOR_STR);
        // Only the false path is used in this class, so the button is never gray.
        if (isDisabled) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());

            color = Color.parseColor("#919191");
        }
        gd.setColor(color);
        return gd;
    }
}
