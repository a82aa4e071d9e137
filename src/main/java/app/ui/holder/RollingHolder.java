/*
 * Rotates a vertical ticker of link items through a ViewSwitcher every six seconds, each slide
 * showing a title and a thumbnail. onBind binds the first link to the current view and the second
 * to the next view, then starts a delayed message. Each message on the handler shows the next
 * view, records its link as the selected item in the SelectionState, binds the following link into
 * the view now hidden, and schedules again. onDetach removes pending messages, which ends the
 * rotation.
 */
package app.ui.holder;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.app.R;
import app.tasks.BitmapLoadTask;
import app.util.Md5Util;
import com.app.util.PathUtil;
import com.zalratec.model.LinkItem;
import com.zalratec.model.SelectionState;

import java.util.List;

public class RollingHolder extends AbstractItemHolder<SelectionState> {

    LayoutInflater inflater;
    ViewSwitcher switcher;

    private final int intervalMs = 6000;

    private volatile int pageCount = 0;

    private final int switchMessage = 199;
    private int currentIndex = 0;

    /**
     * A Handler built without a Looper argument uses the creating thread's looper, so messages and
     * view updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Clearing any other queued switch messages keeps at most one timer pending, so the
            // rotation does not speed up.
            removeMessages(msg.what);

            if (msg.what == switchMessage) {
                switcher.showNext();
                SelectionState sel = getItem();
                List<LinkItem> ls = sel.getLst();
                if ((ls != null && ls.size() != 0)) {
                    currentIndex++;
                    // Resetting before the maximum keeps currentIndex from overflowing into
                    // negative values.
                    if (currentIndex >= Integer.MAX_VALUE - 10) {
                        currentIndex = 0;
                    }
                    sel.setSelItem((LinkItem) switcher.getCurrentView().getTag());
                    // With 3 links, currentIndex 4 gives pos 2.
                    int pos = (currentIndex + 1) % ls.size();
                    LinkItem link = ls.get(pos);
                    bindSlide(link.getTitle(), link.getUrl(), switcher.getNextView(), link);
                    scheduleNext();
                }
            }
        }
    };

    @Override
    public void bindViews(View parent) {
        switcher = (ViewSwitcher) parent.findViewById(R.id.item_hot_11_view_switcher);
        switcher.setInAnimation(parent.getContext(), R.anim.hot_in);
        switcher.setOutAnimation(parent.getContext(), R.anim.hot_out);
        inflater = LayoutInflater.from(parent.getContext());
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return inflater.inflate(R.layout.layout_vertical_rolling, null);
            }
        });
    }

    @Override
    public void onBind() {
        try {
            SelectionState sel = getItem();
            List<LinkItem> ls = sel.getLst();
            if (ls == null || ls.size() == 0) {
                return;
            }
            // With a single link, only the current view is bound and no message is scheduled,
            // since scheduleNext needs pageCount above 1.
            pageCount = ls.size();
            currentIndex = 0;
            LinkItem link = ls.get(0);
            bindSlide(link.getTitle(), link.getUrl(), switcher.getCurrentView(), link);
            if (ls.size() > 1) {
                LinkItem link1 = ls.get(1);
                bindSlide(link1.getTitle(), link1.getUrl(), switcher.getNextView(), link1);
                scheduleNext();
            }
            sel.setSelItem((LinkItem) switcher.getCurrentView().getTag());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The link is stored as the view's tag, which is how the handler later learns which link is on
     * screen.
     */
    private void bindSlide(String title, String cover, View current, LinkItem link) {
        ((TextView) current.findViewById(R.id.item_hot_11_title_tv)).setText(title);
        current.setTag(link);
        loadThumb(cover, (ImageView) current.findViewById(R.id.item_hot_11_tmp_iv));
    }

    /**
     * The cache file path joins the cache directory, Md5Util.toMd5 of the URL and the text jpgx.
     * On success, a non-null bitmap is set on the ImageView given to setIv.
     */
    private void loadThumb(String url, ImageView imageView) {
        String key = Md5Util.toMd5(url);
        String dir = PathUtil.getCacheDir();
        String path = dir + key + "jpgx";
        new BitmapLoadTask(imageView.getContext(), url, path) {
            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                super.onSuccess(bitmap);
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                }
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
            }
        }.setIv(imageView).execute();
    }

    private void scheduleNext() {
        if (pageCount > 1) {
            handler.sendEmptyMessageDelayed(switchMessage, intervalMs);
        }
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            handler.removeMessages(switchMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
