/*
 * Shows a welfare center task with a title, a description, reward text, a round icon and a small
 * flag icon. Views are set only when the item data is a WelfareTask. Full binding sets the text
 * and both images; refresh rebinds only the text.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.WelfareTask;
import com.app.util.ImageLoaderUtil;

import app.util.StringUtils;

/**
 * 福利中心任务项视图
 */
public class WelfareTaskHolder extends RecyclerItemHolder {

    private CircleImageView icon;

    private TextView titleView;

    private TextView descView;

    private ImageView flagIcon;

    private TextView rewardView;


    public WelfareTaskHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        icon = (CircleImageView) findView(R.id.item_welfare_center_task_item_icon);
        titleView = (TextView) findView(R.id.item_welfare_center_task_item_name);
        descView = (TextView) findView(R.id.item_welfare_center_task_item_desc);
        flagIcon = (ImageView) findView(R.id.item_welfare_center_task_item_right_flag1_iv);
        rewardView = (TextView) findView(R.id.item_welfare_center_task_item_right_reward_tv);
    }

    @Override
    protected void onBindItem() {
        bindTask();
        bindIcons();
    }

    private void bindTask() {
        if (getItem().getData() instanceof WelfareTask) {
            WelfareTask task = (WelfareTask) getItem().getData();

            titleView.setText(task.getTitle());
            descView.setText(task.getDesc());
            // The reward view shows the task's intro text.
            rewardView.setText(task.getIntro());
        }
    }

    private void bindIcons() {
        if(getItem().getData() instanceof WelfareTask){
            WelfareTask task = (WelfareTask) getItem().getData();

            // 绑定icon图标
            String iconUrl = task.getIcon();
            // An empty URL skips loading, so the icon keeps whatever image the view already had.
            if (StringUtils.isNotEmptyV2(iconUrl)) {
                // Load failures are caught and printed so a bad icon does not stop the flag icon
                // or the rest of the bind.
                try {
                    ImageLoaderUtil.displayLocalOrRemoteImage(iconUrl, icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 绑定小图标
            String littleIconUrl = task.getLittleIcon();
            // Handled the same way as the main icon, with its own try so each image loads
            // independently.
            if(StringUtils.isNotEmptyV2(littleIconUrl)){
                try {
                    ImageLoaderUtil.displayLocalOrRemoteImage(littleIconUrl, flagIcon);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRefreshView() {
        // Icons are not reloaded here, only the title, description and reward text.
        bindTask();
    }

    @Override
    protected void onDestroy() {

    }
}
