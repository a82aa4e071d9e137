/*
 * Shows the list footer row. Unlike the item holders it extends BaseViewHolder, and none of its
 * hooks finds a view, reads data or keeps state, so the footer is drawn exactly as its layout was
 * inflated.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;

import com.kk.base.BaseViewHolder;
public class FooterViewHolder extends BaseViewHolder {

    /**
     * Only forwards the view and context to BaseViewHolder; the footer needs no extra arguments.
     */
    public FooterViewHolder(View itemView, Context context) {
        super(itemView, context);
    }


    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onAttach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void refreshData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onDetach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
