/*
 * Shows a title and an optional description from a TitleDesc item on a sign-in detail card.
 * bindViews sets the title and shows the description only when it has text. Data of any other type
 * leaves both views unchanged.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.divider.AbstractItemHolder;
import com.zalratec.model.TitleDesc;

import app.util.StringUtils;

/**
 * 签到详情
 *
 */
public class SignDetailSubHolder extends AbstractItemHolder {

    private TextView titleView;
    private TextView descView;

    public SignDetailSubHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    public void refresh() {
    }

    @Override
    protected void initView(View pRootView) {

        titleView = (TextView) findView(R.id.item_sign_detail_card_sub_title);
        descView = (TextView) findView(R.id.item_sign_detail_card_sub_desc);
    }

    @Override
    protected void bindViews() {

        Object objData = getItem().getData();

        if (objData instanceof TitleDesc) {

            TitleDesc titleDesc = (TitleDesc) objData;
            titleView.setText(titleDesc.getTitle());
            // The description is hidden first so a reused row does not keep an earlier item's
            // text. It becomes visible again only for a non-empty description, so an empty or
            // missing one stays hidden.
            descView.setVisibility(View.GONE);
            if (StringUtils.isNotEmptyV2(titleDesc.getDesc())) {

                descView.setVisibility(View.VISIBLE);
                descView.setText(titleDesc.getDesc());
            }
        }
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void releaseViews() {

    }

    @Override
    protected void onDestroy() {

    }
}
