/*
 * Adds a read-point dot to the icon row: initViews and bindItem run the parent steps first, then
 * find and set the dot view. The dot's visibility comes from a ReadPointConfig stored as the
 * item's extra.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.app.R;
import com.zalratec.model.ReadPointConfig;
import com.zalratec.model.SelfCheckItem;

public class UserCenterReadPointHolder extends UserCenterIconHolder {

    View readPointView;

    public UserCenterReadPointHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void initViews(View convertView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        super.initViews(convertView);
        readPointView = findView(R.id.fg_user_center_tips_read_point);
    }

    @Override
    protected void bindItem() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        super.bindItem();
        bindReadPoint();
    }

    private void bindReadPoint() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        // A null extra hides the dot. Any other extra must be a ReadPointConfig, as it is cast
        // without a check, and the dot shows only when that config asks for it.
        SelfCheckItem item = (SelfCheckItem) getItem().getData();
        ReadPointConfig readPointConfig = (ReadPointConfig) item.getExtra();
        if (readPointConfig != null && readPointConfig.isShowReadPoint()) {
            readPointView.setVisibility(View.VISIBLE);
        } else {
            readPointView.setVisibility(View.GONE);
        }
    }

}
