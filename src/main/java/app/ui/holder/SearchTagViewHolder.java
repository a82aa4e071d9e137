/*
 * Renders a selectable Tag as a rounded button with a check icon beside it. Text and background
 * colours switch with the tag's checked state, and a tap is forwarded to the item's click listener
 * together with the row position. The colours are resolved once per holder as its fields
 * initialise, and bindData applies them and reattaches the listener on each bind. onRefresh does
 * nothing, so a change in checked state shows only after the row is bound again.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.zalratec.model.Tag;
import com.kk.widget.roundwidget.RoundButton;
import com.kk.widget.roundwidget.RoundTagDrawable;

public class SearchTagViewHolder extends RecyclerItemHolder{

    private RoundButton tagButton;
    private ImageView checkedStatusIcon;

    /**
     * These field initialisers run after super(itemView, context) has returned, which is what
     * allows them to call getContext(); each holder resolves its own copies of the four colours.
     */
    private int selectedTextColor = ContextCompat.getColor(getContext(), R.color.col_529bff);
    private int selectedBgColor = Color.parseColor("#dbeaff");

    private int normalTextColor = ContextCompat.getColor(getContext(), R.color.col_353C46);
    private int normalBgColor = Color.parseColor("#f8f8fa");

    public SearchTagViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        tagButton = findView(R.id.item_search_tag_tv);
        checkedStatusIcon = findView(R.id.item_search_tag_checked_status_imv);
    }

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
        Object object = getItem().getData();
        if(object instanceof Tag){
            tagButton.setText(((Tag)object).name);

            tagButton.setTextColor(((Tag)object).isChecked()? Color.RED: Color.BLACK);

            // The cast expects the button's background to be a RoundTagDrawable; only its
            // background colour list is swapped below, so the drawable itself is kept.
            RoundTagDrawable roundTagDrawable = (RoundTagDrawable) tagButton.getBackground();

            if(((Tag)object).isChecked()){
                tagButton.setTextColor(selectedTextColor);

                // INVISIBLE rather than GONE keeps the icon's space in the layout in both the
                // checked and unchecked states.
                checkedStatusIcon.setVisibility(View.VISIBLE);
                roundTagDrawable.setBgColorStateList(ColorStateList.valueOf(selectedBgColor));
            } else {
                tagButton.setTextColor(normalTextColor);

                checkedStatusIcon.setVisibility(View.INVISIBLE);
                roundTagDrawable.setBgColorStateList(ColorStateList.valueOf(normalBgColor));
            }

            // A tap is forwarded only when the item has a listener; getItem() and
            // getItemPosition() are read at tap time, so they report the holder's item and
            // position at that moment rather than at bind time.
            tagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
                    if(getItem().getClickListener() != null){
                        getItem().getClickListener().onItemClick(getItem(), v, getItemPosition());
                    }
                }
            });
        }
    }

    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onRefresh() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) System.out.println(System.currentTimeMillis());
    }
}
