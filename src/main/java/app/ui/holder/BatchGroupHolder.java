package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.zalratec.model.DownloadRange;

/**
 * A group row of the batch-download list: the chapter range ("第a-b" plus the book's unit), an
 * arrow for expanded or collapsed (state selected), and a check box that selects the whole range
 * (state visible), replaced by the downloaded mark when every chapter is downloaded.
 */
public class BatchGroupHolder extends BaseItemHolder<DownloadRange, ToggleState3> {
    private final String unitName;
    private ImageView arrowView;
    private CheckBox selectBox;
    private TextView downloadedText;
    private TextView titleText;

    public BatchGroupHolder(View itemView, Context context, String unitName) {
        super(itemView, context);
        this.unitName = unitName;
    }

    @Override
    protected void onInitViews(View rootView) {
        arrowView = (ImageView) find(R.id.item_batch_down_group_iv);
        selectBox = (CheckBox) find(R.id.item_batch_down_group_status_select_cb);
        downloadedText = (TextView) find(R.id.item_batch_down_group_status_download_tv);
        titleText = (TextView) find(R.id.item_batch_down_group_title_tv);
        selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check goes into the group state first; the listener gets the group index.
                getItem().getState().setVisible(selectBox.isChecked());
                getItem().notifyStateChanged(selectBox, getPosIndex());
            }
        });
    }

    @Override
    protected void onBindItem() {
        DownloadRange range = getItem().getData();
        ToggleState3 state = getItem().getState();
        arrowView.setImageResource(state.getSelected() ? R.drawable.ic_arrow_new_down : R.drawable.ic_arrow_new_up);
        titleText.setText("第" + range.getStartTitle() + "-" + range.getEndTitle() + (unitName == null ? "" : unitName));
        if (range.isAllDownloaded()) {
            downloadedText.setVisibility(View.VISIBLE);
            selectBox.setChecked(false);
            selectBox.setVisibility(View.GONE);
            state.setVisible(false);
        } else {
            downloadedText.setVisibility(View.GONE);
            selectBox.setVisibility(View.VISIBLE);
            selectBox.setChecked(state.getVisible());
        }
    }

    @Override
    protected void onRefreshView() {
        onBindItem();
    }
}
