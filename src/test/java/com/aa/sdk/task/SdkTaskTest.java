/*
 * Checks the order and thread of an SdkTask's hooks. Each Task records a call name in calls, with
 * "@bg" added when it runs off the main looper. The await helper then drains the Robolectric main
 * looper until onFinally sets done. There are three runs: one that succeeds, one that throws, and
 * one started from a plain thread. Each expects pre, then run on a background thread, then the
 * success or exception hook, then finally.
 */
package com.aa.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** doInBackground runs on the pool; its result or failure reaches the hooks on the UI thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkTaskTest {

    static class Task extends SdkTask<String> {
        /**
         * Copy-on-write because the background run and the UI-thread hooks both add to it.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        final Exception failure;
        /**
         * Volatile so the polling loop on the test thread sees onFinally's write.
         */
        volatile boolean done;

        Task(Exception failure) {
            this.failure = failure;
        }

        private void add(String s) {
            // Under Robolectric only the main looper counts as the UI thread, so a background pool
            // thread adds "run@bg" while the hooks add bare names.
            calls.add(s + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@bg"));
        }

        @Override
        protected void onPreExecute() { add("pre"); }

        @Override
        protected String doInBackground() throws Exception {
            add("run");
            if (failure != null) {
                throw failure;
            }
            return "r";
        }

        @Override
        protected void onSuccess(String result) { add("success:" + result); }

        @Override
        protected void onException(Exception e) { add("exception:" + e.getMessage()); }

        @Override
        protected void onFinally() { add("finally"); done = true; }
    }

    /**
     * Polls for up to 10000 ms and fails if onFinally never ran.
     */
    private static void await(Task t) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!t.done && System.currentTimeMillis() < end) {
            // Hooks posted to the main looper stay queued under Robolectric until it is idled, so
            // without this done would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(t.done);
    }

    @Test
    public void resultAndFailureReachTheirHooksOnTheUiThread() throws Exception {
        Task ok = new Task(null);
        ok.execute();
        await(ok);
        assertEquals(Arrays.asList("pre", "run@bg", "success:r", "finally"), ok.calls);

        Task bad = new Task(new IllegalStateException("boom"));
        bad.execute();
        await(bad);
        assertEquals(Arrays.asList("pre", "run@bg", "exception:boom", "finally"), bad.calls);

        // Started off the UI thread, onPreExecute still runs on it.
        Task fromBg = new Task(null);
        // join only waits for execute to return. The hooks still need await to drain the main
        // looper.
        Thread starter = new Thread(fromBg::execute);
        starter.start();
        starter.join();
        await(fromBg);
        assertEquals(Arrays.asList("pre", "run@bg", "success:r", "finally"), fromBg.calls);
    }
}
