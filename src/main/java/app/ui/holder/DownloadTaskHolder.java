/*
 * Renders one download task as a list row with name, status or size text, a progress bar and a
 * speed figure. onBindItem and onRefreshView both run bindTask. bindTask reads the bound TaskInfo,
 * fills the views, then stores the current byte count and clock time in the holder so the next run
 * can compute a speed. isChangedForCurrentEntity compares only progress scale and status to decide
 * whether a new item needs rebinding. The cancel button passes clicks to the item's state
 * listener.
 */
package app.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.R;
import com.aa.sdk.task.TaskInfo;
import com.aa.sdk.ui.adapter.ItemStateListener;
import com.aa.sdk.ui.adapter.ListItem2;
import app.util.NumberUtil;
import com.kk.base.BaseItemHolder;

/**
 * One download task row. The last progress sample and its time live in the holder rather than the
 * task, so the speed is measured between successive binds of this holder to the same task.
 */
public class DownloadTaskHolder extends BaseItemHolder<TaskInfo, Void> implements View.OnClickListener {
    TextView bookNameText;
    TextView stateText;
    View cancelButton;
    ProgressBar progressBar;
    TextView speedText;

    private long lastTimeMillis = 0L;
    private long lastProgress = 0L;
    private String lastTaskId;

    public DownloadTaskHolder(View contentView, Context context) {
        super(contentView, context);
    }

    /**
     * Returns true when nothing is bound yet and false for a null new item. Otherwise a change is
     * reported only when both scales exist and differ or both statuses exist and differ; a null on
     * either side counts as unchanged, and task ids are not compared.
     */
    @Override
    protected boolean isChangedForCurrentEntity(ListItem2<TaskInfo, Void> newItem) {
        if (getItem() == null) return true;
        if (newItem == null)
            return false;

        TaskInfo oldTask = getItem().getData();
        TaskInfo.Progress oldProgress = oldTask.getProgress();
        TaskInfo.Status oldStatus = oldTask.getStatus();

        TaskInfo newTask = newItem.getData();
        TaskInfo.Progress newProgress = newTask.getProgress();
        TaskInfo.Status newStatus = newTask.getStatus();

        if (oldProgress != null && newProgress != null)
            if (oldProgress.getScale() != newProgress.getScale())
                return true;

        if (oldStatus != null && newStatus != null)
            if (oldStatus != newStatus)
                return true;

        return false;
    }

    @Override
    protected void onInitViews(View rootView) {
        bookNameText = find(R.id.item_act_task_list_book_name);
        cancelButton = find(R.id.item_act_task_list_cancel);
        stateText = find(R.id.item_act_task_list_state);
        progressBar = find(R.id.item_act_task_list_progressBar);
        cancelButton.setOnClickListener(this);

        speedText = find(R.id.item_act_task_list_download_speed);
    }

    private void bindTask() {
        TaskInfo task = getItem().getData();

        // A row bound to another task drops the previous task's sample and speed text. The same
        // task rebound at a new scale or status keeps them.
        if (!TextUtils.equals(task.getId(), lastTaskId)) {
            lastProgress = 0L;
            lastTimeMillis = 0L;
            speedText.setText("");
            lastTaskId = task.getId();
        }

        bookNameText.setText(task.getName());

        // With a null status the text stays as the enum name; any progress present replaces it
        // below.
        String status = TaskInfo.Status.PENDING.name();

        if (task.getStatus() != null) {
            if (task.getStatus() == TaskInfo.Status.PENDING) {
                status = "等待中...";
            } else if (task.getStatus() == TaskInfo.Status.RUNNING) {
                status = "执行中...";
            } else if (task.getStatus() == TaskInfo.Status.CANCELED) {
                status = "已取消";
            } else if (task.getStatus() == TaskInfo.Status.FINISHED) {
                status = "已完成";
            } else {
                status = "任务失败，请重试！";
            }
        }

        TaskInfo.Progress progress = task.getProgress();
        if (progress != null) {

            // Byte counts become K, and switch to M from 1024K up; 2,621,440 bytes is 2560K, which
            // becomes 2.5M.
            float currentSize = NumberUtil.formatNumber(progress.getCurrent() * 1F / 1024F);
            String currentUnit = "K";
            if (currentSize >= 1024) {
                currentSize = NumberUtil.formatNumber(currentSize / 1024F);
                currentUnit = "M";
            }
            float totalSize = NumberUtil.formatNumber(progress.getTotal() * 1F / 1024F);
            String totalUnit = "K";
            if (totalSize >= 1024) {
                totalSize = NumberUtil.formatNumber(totalSize / 1024F);
                totalUnit = "M";
            }
            status = String.format("%.2f", currentSize) + currentUnit + "/" + String.format("%.2f", totalSize) + totalUnit;

            // Reaching the total replaces the size text with the finished text, also when the
            // total is 0.
            if (progress.getCurrent() >= progress.getTotal()) {
                status = "已完成";
            }

            // Shown until two samples are available to measure the speed
            float speed = 1.5F;
            // A stored sample of 0 bytes also keeps the placeholder. Elapsed time is truncated to
            // whole seconds with a floor of 1: 512,000 more bytes after 2,500 ms gives 2 s and
            // 512000 / 2 / 1024 = 250 KB/S.
            if (lastProgress != 0L && lastTimeMillis != 0L) {
                long costSecond = (System.currentTimeMillis() - lastTimeMillis) / 1000;
                if (costSecond <= 0)
                    costSecond = 1;

                speed = NumberUtil.formatNumber((progress.getCurrent() - lastProgress) * 1F / costSecond / 1024);
            }

            // A zero or negative speed leaves the previous speed text in place.
            if (speed > 0)
                speedText.setText(String.format("%.2fKB/S", speed));

            // The sample is overwritten on every bind and refresh, so each speed covers only the
            // interval since the last one.
            lastProgress = progress.getCurrent();
            lastTimeMillis = System.currentTimeMillis();
        }

        // The bar receives the scale value directly, or 0 when there is no progress.
        int progressScale = progress != null ? progress.getScale() : 0;
        stateText.setText(status);
        progressBar.setProgress(progressScale);
    }


    @Override
    protected void onBindItem() {
        // Exceptions are printed and swallowed, so a failure partway through leaves the earlier
        // views updated and the rest unchanged.
        try {
            bindTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResetViews() {

    }


    @Override
    protected void onRecycleItem() {

    }


    @Override
    protected void onRefreshView() {
        try {
            bindTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

    }

    /**
     * Only the cancel button reacts; the item and view go to the adapter's listener, and the click
     * is dropped when none is set.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            ItemStateListener<TaskInfo, Void> listener = getItem()
                    .getOnAdapterItemStateChangeListener();

            if (listener != null)
                listener.onStateChanged(getItem(), v);
        }
    }
}
