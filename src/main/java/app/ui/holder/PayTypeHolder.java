/*
 * Shows one payment option in a list row as a label and an icon, taken from the PayOption on the
 * item. Binding and refreshing both run bindPayType, which catches and prints any exception so a
 * bad item cannot break the list.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.PayOption;

import com.kk.base.BaseItemHolder;
import app.util.StringUtils;

public class PayTypeHolder extends BaseItemHolder<PayOption, ToggleState2> {

    ImageView iconView;
    TextView textView;
    public PayTypeHolder(View rootView, Context context) {
        super(rootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        iconView = (ImageView) find(R.id.item_pay_type_iv);
        textView = (TextView) find(R.id.item_pay_type_tv);
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // Bind and refresh share bindPayType, so both produce the same view state.
        bindPayType();
    }

    private void bindPayType(){
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        try {
            PayOption data = getItem().getData();
            String text = data.getText();
            // An empty or missing label clears the text, so a reused row does not keep the
            // previous option's label.
            if (StringUtils.isNotEmptyV2(text)) {
                textView.setText(text);
            } else {
                textView.setText("");
            }
            // Only a positive resource id sets the icon; 0 or less leaves the image view as it
            // was.
            if(data.getIcon()>0)
                iconView.setImageResource(data.getIcon());
        }catch (Exception e){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        bindPayType();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
