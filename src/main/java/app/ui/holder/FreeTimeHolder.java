package app.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.aa.sdk.task.SdkTask;
import com.app.R;
import com.zalratec.model.User;

/***
 * Holder to show left time for global free
 *
 */
public class FreeTimeHolder extends AbstractItemHolder<String> {
    TextView timeView;

    /**
     * get the time and fill in the textview every minute
     */
    private class TimeUpdater implements Runnable{

        /**
         * Sets the remaining free time, then reposts itself every 60 seconds on the task handler.
         * It stops once timeView is null.
         */
        @Override
        public void run() {
			if (timeView == null) 
				return;
            String left = User.getFreeTimeOnGlobalFree();
            timeView.setText(left);
            SdkTask.getTaskHandler().postDelayed(this, 60 * 1000);
        }
    };
    private final TimeUpdater ticker = new TimeUpdater();

    /**
     * @see app.ui.holder.AbstractItemHolder#bindViews(android.view.View)
     */
    @Override
    public void bindViews(View view) {
        // If the lookup fails, the error is printed and timeView stays null, so later updates are
        // skipped.
        try {
            this.timeView = (TextView) view.findViewById(R.id.item_hot_17_tv_1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every data value is accepted, null included.
     */
    @Override
    public boolean canBind(String data) {
        return true;
    }

    /**
     * @see app.ui.holder.AbstractItemHolder#onBind()
     */
    @Override
    public void onBind() {
        // The text is set at bind time and then refreshed every minute.
        if (timeView != null) {
            String time = User.getFreeTimeOnGlobalFree();
            timeView.setText(time);
            SdkTask.getTaskHandler().removeCallbacks(ticker);
            SdkTask.getTaskHandler().postDelayed(ticker, 60 * 1000);
        }
    }

    @Override
    public void onRecycle() {
    }

    /**
     * HotAdapter calls onRecycle right after onBind, so the ticker is removed only here, when the
     * screen's holders are detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        SdkTask.getTaskHandler().removeCallbacks(ticker);
    }

}
