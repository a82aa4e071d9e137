/*
 * Renders a card that shows a description text and a return button. Clicking the button calls back
 * to the ReturnBookShelfListener given to the constructor.
 */
package com.zalratec.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.R;
import com.kk.widget.cardview.BaseCardItem;

public class EmptyRecommendCardItem extends BaseCardItem {

    private String desc;

    public static final String BF_EMPTY_TAG = "data finish";

    public interface ReturnBookShelfListener {
        void onReturnBookShelf();
    }

    private ReturnBookShelfListener mOnRecommendEmptyReturnBfListener;

    public EmptyRecommendCardItem(Context context, String desc,ReturnBookShelfListener returnBookShelf) {
        super(context);
        this.desc = desc;
        // The listener may be null; the click handler checks it before calling it.
        this.mOnRecommendEmptyReturnBfListener = returnBookShelf;
    }

    @Override
    public View getView(View recycledView, ViewGroup parent) {
        // A new view is inflated on every call; recycledView is not reused.
        View itemView =
            View.inflate(mContext, R.layout.item_bf_recommend_empty, null);
        TextView tvDesc = (TextView) itemView.findViewById(R.id.id_item_bf_recommend_empty_desc);
        tvDesc.setText(desc);
        TextView btnReturnBf = (TextView) itemView.findViewById(R.id.id_item_bf_recommend_empty_return_bf);
        btnReturnBf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRecommendEmptyReturnBfListener != null){
                    mOnRecommendEmptyReturnBfListener.onReturnBookShelf();
                }
            }
        });
        // BF_EMPTY_TAG is attached as the view tag, which marks this view as the empty card.
        itemView.setTag(BF_EMPTY_TAG);
        return itemView;
    }
}
