/*
 * Builds the sign detail card list from six model classes. initViewTypes registers each class with
 * its layout through registerViewType. createViewHolder turns the integer viewType back into a
 * holder with a switch whose cases 0 to 5 line up with those registrations by position.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.View;

import app.model.LandingBanner;
import app.ui.holder.BlankHolder2;
import app.ui.holder.EmptyHolder4;
import app.ui.holder.SignDetailCardHolder;
import app.ui.holder.SignDetailSubHolder;
import app.ui.holder.SignTaskItemHolder;
import app.ui.holder.TextHolder;

import com.app.R;
import com.kk.divider.AbstractItemHolder;
import com.kk.divider.RecyclerViewAdapter;
import com.zalratec.model.IdentifiedItem;
import com.zalratec.model.PlaceholderModel;
import com.zalratec.model.PlaceholderModelTwo;
import com.zalratec.model.TitleDesc;
import com.zalratec.model.WelfareInfo;

public class SignDetailCardAdapter extends RecyclerViewAdapter<AbstractItemHolder> {
    public SignDetailCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void initViewTypes() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The switch in createViewHolder pairs its cases with these lines by position, TitleDesc
        // with 0 and PlaceholderModelTwo with 5. Moving or inserting a line here needs the same
        // change there.
        registerViewType(TitleDesc.class, R.layout.layout_sign_detail_subtitle);
        registerViewType(IdentifiedItem.class, R.layout.layout_sign_detail_more);
        registerViewType(PlaceholderModel.class, R.layout.layout_5dp_divider);
        registerViewType(WelfareInfo.class, R.layout.layout_sign_detail_task_item);
        registerViewType(LandingBanner.class, R.layout.item_sign_detail_card_list);
        registerViewType(PlaceholderModelTwo.class, R.layout.layout_sign_detail_s_divider);
    }

    @Override
    protected AbstractItemHolder createViewHolder(View view, Context context, int viewType) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // For example, a WelfareInfo row, registered fourth, pairs with case 3 and gets a
        // SignTaskItemHolder. The two divider classes at 2 and 5 get the empty and blank holders.
        switch (viewType) {
            case 0:
                return new SignDetailSubHolder(view, context);
            case 1:
                return new TextHolder(view, context);
            case 2:
                return new EmptyHolder4(view, context);
            case 3:
                return new SignTaskItemHolder(view, context);
            case 4:
                return new SignDetailCardHolder(view, context);
            case 5:
                return new BlankHolder2(view, context);
            default:
                // A viewType outside 0 to 5 returns null instead of a holder.
                return null;
        }
    }

    @Override
    protected void releaseResources() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }
}
