/*
 * Loads two advert lists for the reading screen at the same time: the banner ads under
 * "ReadBanner" and the end-page ads under "ReadEnd". run submits one AdvertReadTask per key to a
 * two-thread pool. It then waits on a shared CountDownLatch, which each task counts down when its
 * request ends. Finally it copies each non-empty result into its own list. Callers read the lists
 * with getBannerAds and getEndAds after run returns; a list stays empty when its fetch failed or
 * returned nothing.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.AdvertItem2;

import app.api.RemoteApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 加载书籍阅读banner和书籍阅读结束页banner
 */
public class LoadAdvertSelfTask extends BaseRoboAsyncTask<Void> {
    /**
     * Created once and only added to, so the getters never return null. An empty list means there
     * were no ads or the fetch failed.
     */
    private final List<AdvertItem2> bannerAds = new ArrayList<AdvertItem2>();
    private final List<AdvertItem2> endAds = new ArrayList<AdvertItem2>();

    public LoadAdvertSelfTask(Context context) {
        super(context);
    }


    @Override
    protected Void run() throws Exception {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        ExecutorService executorService = Executors.newFixedThreadPool(2);
        // The count of two matches the two submitted tasks. Each task counts down in a finally
        // block, so await returns even when a request throws.
        CountDownLatch latch = new CountDownLatch(2);
        Future<List<AdvertItem2>> bannerResult = null;
        Future<List<AdvertItem2>> endResult = null;
        try {
            bannerResult = executorService.submit(new AdvertReadTask("ReadBanner", latch));
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            e.printStackTrace();
        }
        try {
            endResult = executorService.submit(new AdvertReadTask("ReadEnd", latch));
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            e.printStackTrace();
        }
        try {
            // The finally block below runs whether or not await completes, so results are still
            // collected after an interruption.
            latch.await();
            executorService.shutdown();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
            e.printStackTrace();
        } finally {
            if (bannerResult != null) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                // Future.get blocks until the task is done. readAds catches its own request
                // exceptions and returns null, so this normally yields a list or null.
                List<AdvertItem2> bannerItems = bannerResult.get();
                if (bannerItems != null && bannerItems.size() > 0) {
                    bannerAds.addAll(bannerItems);
                }
            }
            if (endResult != null) {
                if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
                List<AdvertItem2> endItems = endResult.get();
                if (endItems != null && endItems.size() > 0) {
                    endAds.addAll(endItems);
                }
            }
        }
        return null;
    }

    /**
     * Fetches one advert list for its key through the RemoteApi singleton rather than an injected
     * instance. It signals the shared latch when finished.
     */
    public static class AdvertReadTask implements Callable<List<AdvertItem2>> {
        private final String key;
        private final CountDownLatch latch;

        public AdvertReadTask(String key, CountDownLatch latch) {
            this.key = key;
            this.latch = latch;
        }

        @Override
        public List<AdvertItem2> call() throws Exception {
            return readAds();
        }

        public List<AdvertItem2> readAds() throws Exception {
            try {
                return RemoteApi.getInstance().getContentAdvertSelf(key);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Counted down on success and on failure alike, so the waiting run is never left
                // blocked by a task that threw.
                latch.countDown();
            }
            // Reached only when the request threw; run treats this null like an empty result and
            // adds nothing.
            return null;
        }
    }

    public List<AdvertItem2> getBannerAds() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return bannerAds;
    }

    public List<AdvertItem2> getEndAds() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return endAds;
    }
}
