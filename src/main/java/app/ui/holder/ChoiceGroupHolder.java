/*
 * Shows a group name in a choice list and marks the checked group: a checked ToggleState2 sets the
 * current-storage-directory tip and the global color, while anything else clears the tip and uses
 * a fixed color. Binding and refreshing both call bindGroup.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.AppConstants;
import com.zalratec.model.BookGroup;

import com.kk.base.BaseItemHolder;

/**
 * 显示分组信息的视图
 */
public class ChoiceGroupHolder extends BaseItemHolder<BookGroup, ToggleState2> {

    /**
     * 显示分组名称的控件
     */
    TextView groupNameView;

    /**
     * 显示当前存储目录提示的控件
     */
    TextView tipView;

    public ChoiceGroupHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        groupNameView = (TextView) find(R.id.item_choice_book_group_tv);
        tipView = (TextView) find(R.id.item_choice_book_group_tip);
    }

    @Override
    protected void onBindItem() {
        bindGroup();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindGroup();
    }

    @Override
    protected void onDestroy() {

    }

    ///////////////////////////////////BINDERS////////////////////////////////////////////

    private void bindGroup() {
        ToggleState2 state = getItem().getState();
        // A null state counts as unchecked.
        if (state != null && state.getChecked()) {
            tipView.setText("当前存储目录");
            // A checked group uses the global color whether expanded or collapsed.
            groupNameView.setTextColor(AppConstants.GLOBAL_COLOR);
        } else {
            // The tip is cleared here so a recycled row does not keep the label of a checked
            // group.
            tipView.setText("");
            groupNameView.setTextColor(-13288378);
        }
        // The data is read without a null check, so each item must carry a BookGroup.
        groupNameView.setText(getItem().getData().getGroupName());
    }
}
