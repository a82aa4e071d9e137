/*
 * Shows one sign-in task row built from a WelfareInfo item: its name, its reward details with
 * every number highlighted, and its icon. bindViews runs bindReward and then bindIcon, and each
 * one checks the data type on its own. The highlighting finds runs of digits in the reward text
 * and gives them to HighlightTextHelper to color. releaseViews runs only the reward part again.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.divider.AbstractItemHolder;
import com.zalratec.model.WelfareInfo;
import com.app.util.HighlightTextHelper;
import com.app.util.ImageLoaderUtil;

import app.api.ImageUrlUtil;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 签到任务item
 */
public class SignTaskItemHolder extends AbstractItemHolder {

    private CircleImageView iconView;
    private TextView nameView;
    private TextView optView;
    private TextView rewardView;
    private ImageView arrowView;

    public SignTaskItemHolder(View pRootView, Context pContext) {
        super(pRootView, pContext);
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void initView(View pRootView) {

        iconView = (CircleImageView) findView(R.id.layout_sign_detail_task_item_icon);
        nameView = (TextView) findView(R.id.layout_sign_detail_task_item_name);
        rewardView = (TextView) findView(R.id.layout_sign_detail_task_item_desc);
        optView = (TextView) findView(R.id.layout_sign_detail_task_item_opt);
        arrowView = (ImageView) findView(R.id.layout_sign_detail_task_item_arrow);

    }

    @Override
    protected void bindViews() {

        // The two steps are independent; each one re-reads the item and skips the update when the
        // data is not a WelfareInfo.
        bindReward();
        bindIcon();
    }

    /**
     * 显示任务名称和奖励详情
     */
    private void bindReward() {

        if (getItem().getData() instanceof WelfareInfo) {

            WelfareInfo welfareInfo = (WelfareInfo) getItem().getData();
            nameView.setText(welfareInfo.getName());

            // Empty reward details clear the reward view's text.
            if (StringUtils.isNotEmptyV2(welfareInfo.getRewardDetails())) {

                // 标亮奖励详情中的数字
                try {

                    // For "Earn 20 coins in 3 days", extractNumbers gives ["20","3"], and those
                    // parts of the text are colored with the opaque ARGB value 0xFFFF7A00.
                    this.rewardView.setText(HighlightTextHelper.buildIndexedColorSpans(
                            welfareInfo.getRewardDetails(), extractNumbers(welfareInfo.getRewardDetails()),
                            0xFFFF7A00));
                } catch (Exception e) {

                    // If building the spans throws, the reward text is still shown, just without
                    // highlighting.
                    e.printStackTrace();
                    this.rewardView.setText(welfareInfo.getRewardDetails());
                }
            } else {
                this.rewardView.setText("");
            }
        }
    }

    /**
     * 显示ICON
     */
    private void bindIcon() {

        if (getItem().getData() instanceof WelfareInfo) {

            WelfareInfo welfareInfo = (WelfareInfo) getItem().getData();
            String imgUrl = welfareInfo.getIcon();
            // An empty icon value clears the image in the view.
            if (StringUtils.isNotEmptyV2(imgUrl)) {

                // A non-empty icon value is converted to a full image URL before loading.
                imgUrl = ImageUrlUtil.toImageUrl(imgUrl);
                ImageLoaderUtil.displayLocalOrRemoteImage(imgUrl, iconView);
            } else {
                iconView.setImageDrawable(null);
            }
        }
    }

    /**
     * Returns each run of digits in the order it appears, keeping duplicates. For "5 of 5" it
     * returns ["5","5"], and text with no digits gives an empty array. Signs and decimal points
     * are not included, so "1.5" gives ["1","5"].
     */
    private String[] extractNumbers(String text) {

        // The pattern is compiled again on every call.
        Pattern regex = Pattern.compile("\\d+");
        Matcher regexMatcher = regex.matcher(text);

        List<String> nums = new ArrayList<>();
        while (regexMatcher.find()) {
            nums.add(regexMatcher.group(0));
        }

        return nums.toArray(new String[nums.size()]);
    }


    @Override
    protected void onRecycle() {

    }

    @Override
    protected void releaseViews() {

        // Only the name and reward text are bound again here; the icon keeps its current image.
        bindReward();
    }

    @Override
    protected void onDestroy() {

    }
}
