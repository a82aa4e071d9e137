/*
 * Binds a settings row with a title and a toggle to a CheckableOption. When the user flips the
 * toggle, the new value is written into the option and reported through notifyClick. The binding
 * flag keeps fillData's own setChecked from doing the same, and onRefresh reruns fillData.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.CheckableOption;
import com.kk.base.BaseViewHolder;
import com.kk.widget.MyToggleButton;

public class ReadSettingToggleHolder extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener {

    private TextView titleView;
    private MyToggleButton toggleButton;
    /**
     * True only while fillData calls setChecked, so onCheckedChanged can tell a bind from a user
     * toggle.
     */
    private boolean binding;

    public ReadSettingToggleHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void bindViews(View convertView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        titleView = (TextView) findView(R.id.item_read_setting_title);
        toggleButton = (MyToggleButton) findView(R.id.item_read_setting_right_toggle);
        // The listener is set before fillData runs. A setChecked there is marked as binding and is
        // not passed on to onItemClick.
        toggleButton.setOnCheckedChangeListener(this);
    }

    @Override
    protected void fillData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        CheckableOption item = (CheckableOption) getItem().getData();
        titleView.setText(item.getItemTitle());
        binding = true;
        // The finally block clears the flag even if setChecked throws; if the flag stayed set,
        // every later user toggle would be ignored.
        try {
            toggleButton.setChecked(item.isCheck());
        } finally {
            binding = false;
        }
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onRefresh() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        fillData();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Changes made by fillData stop here, without touching the item or notifying.
        if (binding) {
            return;
        }
        CheckableOption item = (CheckableOption) getItem().getData();
        // The option is updated before notifyClick, so whatever handles the click reads the new
        // value.
        item.setCheck(isChecked);

        getItem().notifyClick(buttonView, position);
    }
}
