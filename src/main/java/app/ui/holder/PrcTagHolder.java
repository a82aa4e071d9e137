package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.PersonalityRecommendCustomActivity;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.ChannelItem;

import java.util.Map;

/**
 * A category tag in the reading-preference grid: its name, shown selected while the category is
 * among PersonalityRecommendCustomActivity.selectedCategories.
 */
public class PrcTagHolder extends BaseItemHolder<ChannelItem, TagExtra> {
    private TextView nameText;

    public PrcTagHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        nameText = (TextView) find(R.id.item_pr_custom_grid_tv);
    }

    @Override
    protected void onBindItem() {
        ChannelItem item = getItem().getData();
        nameText.setText(item.getName());
        Map<String, String> selected = PersonalityRecommendCustomActivity.selectedCategories;
        nameText.setSelected(selected != null && selected.containsKey(item.getId()));
    }

    @Override
    protected void onRefreshView() {
        onBindItem();
    }
}
