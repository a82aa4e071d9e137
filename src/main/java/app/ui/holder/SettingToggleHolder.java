/*
 * Shows one settings row with a title and a toggle backed by a CheckableOption. State flows both
 * ways: bindViews copies the option's checked flag into the toggle, and a change the user makes
 * writes back into the option and notifies the item. The holder is its own checked-change
 * listener.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.CheckableOption;
import com.kk.widget.MyToggleButton;

/**
 * 可选择的设置
 */
public class SettingToggleHolder extends BaseViewHolder implements
        CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    private MyToggleButton toggleView;

    public SettingToggleHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void initView(View pRootView){

        this.titleView = (TextView) findView(R.id.item_setting_title);
        this.toggleView = (MyToggleButton) findView(R.id.item_setting_right_toggle);
        // Registered before any bind; bindViews detaches it while applying the item's state.
        this.toggleView.setOnCheckedChangeListener(this);
    }

    @Override
    protected void bindViews() {

        CheckableOption item = (CheckableOption) getItem().getData();
        this.titleView.setText(item.getItemTitle());
        // Without detaching, setChecked would call onCheckedChanged, which would write the value
        // back and send a checked notification for a change the user never made.
        this.toggleView.setOnCheckedChangeListener(null);
        this.toggleView.setChecked(item.isCheck());
        this.toggleView.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void releaseViews() {

        bindViews();
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new state goes into the shared CheckableOption before the notification, so whatever
        // handles notifyClick with CODE_ON_CHILDVIEW_CHECKED already sees the updated value.
        CheckableOption checkableOption = (CheckableOption) getItem().getData();
        checkableOption.setCheck(isChecked);
        getItem().notifyClick(buttonView, CODE_ON_CHILDVIEW_CHECKED);
    }

}
