/*
 * Serves house adverts as native ad responses in a looping rotation. Adverts come either from the
 * constructor list or from a "ReadMiddle" query, and addList turns each one into a
 * NativeAdResponse. Each response goes into a static queue, and its advert item is stored in a
 * static map keyed by image URL. getAdvertEntity hands out entries in turn and refills the queue
 * when few remain. getAdvertEntityView inflates the view, show fills it in, and a tap on the view
 * routes through click to the landing page.
 */
package com.kk.adt;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.AdvertItem2;
import com.app.task.ParallelBookQueryTask;
import com.app.util.LandingRouter;
import com.squareup.picasso.Picasso;
import com.zz.adt.Adv_Type;
import com.zz.adt.NativeAdResponse;
import com.zz.adt.impl.ADBaseImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderPageForSelf extends ADBaseImpl {

    private static final String TAG = ReaderPageForSelf.class.getSimpleName();

    /**
     * Static, so all instances share it; click uses it to recover an advert item from a response's
     * image URL, and a later item with the same image URL replaces the earlier entry.
     */
    private static final Map<String, AdvertItem2> mNativeResponses = new HashMap<>();
    private static final List<NativeAdResponse> mQueue = new ArrayList<>();
    private Activity activity;
    /**
     * Per-instance cursor into the shared queue; it wraps to 0 once it reaches the queue size.
     */
    private int mAdIndex = 0;

    public ReaderPageForSelf(Activity activity, List<AdvertItem2> advertItemList) {
        // With a null activity, nothing is stored and the constructor list is dropped.
        if (activity == null) return;
        this.activity = activity;

        if (advertItemList != null && advertItemList.size() > 0) {
            addList(advertItemList);
        }
    }

    @Override
    public Adv_Type getAdvType() {
        return Adv_Type.self;
    }

    @Override
    public NativeAdResponse getAdvertEntity() {
        synchronized (mQueue) {
            // The size is read before any refill, so items appended by startRequest below are not
            // counted until the next call.
            int size = mQueue.size();

            // 队列中剩余的广告不多,则请求下一批广告
            if (size - mAdIndex < 3) {
                startRequest();
            }

            if (size == 0) {
                Log.e(TAG, "getAdvertEntity(),mQueue.size() == 0");
                return null;
            }

            // Wrap-around makes the queue a round-robin, e.g. index 5 with size 5 serves item 0
            // again.
            if (mAdIndex >= size) {
                mAdIndex = 0;
            }

            NativeAdResponse nar = mQueue.get(mAdIndex);
            Log.e(TAG, "getAdvertEntity(),index=" + mAdIndex + ",size=" + size + ",url=" + nar.getImageUrl());

            mAdIndex++;
            return nar;
        }
    }

    @Override
    public View getAdvertEntityView(final View container, Object object) {
        if (!(object instanceof NativeAdResponse)) return null;

        final NativeAdResponse nar = (NativeAdResponse) object;
        final View vv = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_adv_for_self_page, null);
        vv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inflated view rather than the container, so click resolves the
                // landing page against that view's context.
                ReaderPageForSelf.this.click(vv, nar);
            }
        });
        return vv;
    }

    @Override
    public void click(final View container, Object object) {
        if (!(object instanceof NativeAdResponse)) return;

        NativeAdResponse nar = (NativeAdResponse) object;
        AdvertItem2 ai2 = mNativeResponses.get(nar.getImageUrl());
        // The callback is invoked even when no advert item matches the URL; only the landing-page
        // navigation needs a match.
        adCallback.onAdClick(ai2);
        if (ai2 != null) {
            Log.e(TAG, "click(),title=" + ai2.getName());
            LandingRouter.openLandingPage(container.getContext(), ai2.getLand());
        }
    }

    @Override
    public void load() {
        startRequest();
    }

    @Override
    public void reload() {
        startRequest();
    }

    @Override
    public void show(final View container, Object object) {
        if (!(object instanceof NativeAdResponse)) return;
        NativeAdResponse nar = (NativeAdResponse) object;

        final ImageView iv_image = container.findViewById(R.id.layout_adv_for_self_image_view);
        TextView iv_title = container.findViewById(R.id.layout_adv_for_self_tv);

        iv_title.setText(nar.getTitle());

        Picasso.get().load(nar.getImageUrl()).into(iv_image);

        iv_image.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "show(),width=" + iv_image.getWidth() + ",height=" + iv_image.getHeight());
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clears the static map and queue, which affects every other instance as well.
        mNativeResponses.clear();
        mQueue.clear();
    }

    /**
     * 查询"ReadMiddle"位置的广告并加入队列
     */
    private void startRequest() {
        try {
            List<String> comps = new ArrayList<>();
            comps.add("ReadMiddle");
            ParallelBookQueryTask task = new ParallelBookQueryTask(this.activity, comps);
            task.queryAll();

            // Only the first result list is used, matching the single "ReadMiddle" entry in comps.
            List<List<AdvertItem2>> adv = task.getResults();
            if (adv == null || adv.size() == 0) return;

            List<AdvertItem2> advertItemList = adv.get(0);
            addList(advertItemList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addList(List<AdvertItem2> advertItemList) {
        if (advertItemList == null || advertItemList.size() == 0) return;

        for (AdvertItem2 ai2 : advertItemList) {
            String imageUrl = ai2.getImg();
            // Icon and image both take the advert's img value.
            String iconUrl = ai2.getImg();
            NativeAdResponse nar = new NativeAdResponse(imageUrl);
            nar.setIcon(iconUrl);
            nar.setTitle(ai2.getName());

            // 暂存业务数据(AdvertItem2)到广告对象中
            nar.setExtra(ai2);

            mQueue.add(nar);

            mNativeResponses.put(nar.getImageUrl(), ai2);
        }
    }
}
