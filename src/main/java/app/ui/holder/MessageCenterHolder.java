/*
 * Renders a message-center entry whose title may carry a label before a colon. bindMessage splits
 * the title into a label and a title and picks an icon and a tint for the label. It dims the row
 * when ServerMessageStore reports the message id as handled. Both onBindItem and onRefreshView run
 * it, so a refresh re-reads the handled state. The label icon's background must be a
 * GradientDrawable, because bindMessage casts it.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.load.ServerMessageStore;
import com.kk.base.BaseItemHolder;
import app.util.StringUtils;
import com.app.R;
import com.zalratec.model.AdvertItem;

public class MessageCenterHolder extends BaseItemHolder<AdvertItem, Void> {

    private TextView title;

    private TextView label;

    private ImageView labelIcon;

    /**
     * Kept for the colour resource lookups in bindMessage and colorForTag.
     */
    private Context context;

    public MessageCenterHolder(View itemView, Context context) {

        super(itemView, context);

        this.context = context;
    }

    @Override
    protected void onInitViews(View itemView) {

        title = (TextView) find(R.id.item_mc_list_title);
        label = (TextView) find(R.id.item_mc_list_label_title);
        labelIcon = (ImageView) find(R.id.item_mc_list_label_img);
    }

    void bindMessage() {

        AdvertItem advertItem = getItem().getData();

        String allTitle = advertItem.getTitle();

        // The label is the text before the first colon and the title the text after the last one.
        // "公告:维护" gives label "公告" and title "维护"; "a:b:c" gives "a" and "c", dropping "b". With
        // no colon, the whole title is shown and the label is cleared.
        if (StringUtils.isNotEmptyV2(allTitle) && allTitle.contains(":")) {

            String labelStr = allTitle.substring(0, allTitle.indexOf(":"));
            String titleStr = allTitle.substring(allTitle.lastIndexOf(":") + 1);

            title.setText(titleStr);
            label.setText(labelStr);
        } else {

            title.setText(allTitle);
            label.setText("");
        }

        // The cast throws ClassCastException unless the label icon's background is a
        // GradientDrawable; setColor below then tints that drawable.
        GradientDrawable background = (GradientDrawable) labelIcon.getBackground();
        // The label is read back from the view, so when the title had no colon, the label is empty
        // and the default icon is used.
        String labelText = label.getText().toString().trim();


        labelIcon.setImageResource(iconForTag(labelText));

        // Handled messages get grey label text and the col_mc_item_hand colour on both the title
        // and the icon background, whatever their label.
        if (ServerMessageStore.isHanded(advertItem.getMsgId())) {

            label.setTextColor(Color.parseColor("#848484"));

            title.setTextColor(context.getResources().getColor(R.color.col_mc_item_hand));

            background.setColor(context.getResources().getColor(R.color.col_mc_item_hand));
        } else {

            label.setTextColor(Color.parseColor("#5a5a5a"));

            title.setTextColor(Color.parseColor("#848484"));

            // For an unhandled message with an empty label, the background colour is left
            // unchanged rather than reset.
            if (StringUtils.isNotEmptyV2(labelText)) {
                background.setColor(colorForTag(labelText));
            }
        }
    }

    /**
     * 根据label获取不同的颜色
     */
    private int colorForTag(String labelText) {

        // Labels are matched exactly and case-sensitively, so "hot" falls through. Any label not
        // listed, including an empty one, gets the same new-book colour as 新书.
        if (labelText.equals("新书")) {

            return context.getResources().getColor(R.color.col_mc_item_new_book);
        }
        if (labelText.equals("重磅")) {

            return context.getResources().getColor(R.color.col_mc_item_heavy);
        }
        if (labelText.equals("限免") || labelText.equals("免费")) {

            return context.getResources().getColor(R.color.col_mc_item_free_limit);
        }
        if (labelText.equals("公告")) {

            return context.getResources().getColor(R.color.col_mc_item_notice);
        }
        if (labelText.equals("活动")) {

            return context.getResources().getColor(R.color.col_mc_item_campaign);
        }
        if (labelText.equals("推广")) {

            return context.getResources().getColor(R.color.col_mc_item_extend);
        }
        if (labelText.equals("热门") || labelText.equals("HOT")) {

            return context.getResources().getColor(R.color.col_mc_item_hot);
        }
        return context.getResources().getColor(R.color.col_mc_item_new_book);
    }

    /**
     * 根据label获取不同的图标
     */
    private int iconForTag(String labelText) {

        // Matches the same labels as colorForTag. ic_d_62 serves as both the 新书 icon and the
        // fallback, so an empty label also shows ic_d_62.
        if (labelText.equals("新书")) {

            return R.drawable.ic_d_62;
        }
        if (labelText.equals("重磅")) {

            return R.drawable.icon_msg_heavy;
        }
        if (labelText.equals("限免") || labelText.equals("免费")) {

            return R.drawable.icon_msg_firm_limit;
        }
        if (labelText.equals("公告")) {

            return R.drawable.icon_msg_notice;
        }
        if (labelText.equals("活动")) {

            return R.drawable.icon_msg_campaign;
        }
        if (labelText.equals("推广")) {

            return R.drawable.icon_msg_extend;
        }
        if (labelText.equals("热门") || labelText.equals("HOT")) {

            return R.drawable.icon_msg_hot;
        }
        return R.drawable.ic_d_62;
    }

    @Override
    protected void onBindItem() {

        bindMessage();
    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void onRefreshView() {

        // A refresh runs the full bind again, so a message marked handled since the last bind
        // switches to the dimmed colours.
        bindMessage();
    }

    @Override
    protected void onResetViews() {

    }
}
