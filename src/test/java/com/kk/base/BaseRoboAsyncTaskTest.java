/*
 * Drives BaseRoboAsyncTask subclasses under Robolectric and checks which hooks a task reaches, in
 * what order and on which thread. Recorder is installed as a task's result handler and logs each
 * hook, adding "@bg" when it ran off the main looper. Failing and Single override run() and the
 * policy hooks (retry count, network check, opened state, single-task) to force each path.
 * pumpUntil idles the main looper while background work advances, so hooks posted back run on the
 * test thread, which is the main looper's thread here.
 */
package com.kk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.app.task.FontThemeLoadTask;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

/** A task's result or failure reaches the right hooks on the UI thread; run() works off it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRoboAsyncTaskTest {

    private Context context;

    /** Records the hooks in order, each with whether it ran on the UI thread. */
    static class Recorder implements ResultCallback<Object> {
        final List<String> calls = new ArrayList<>();
        /**
         * Set in onFinally and polled by pumpUntil; volatile so the poll sees the write from
         * whatever thread made it.
         */
        volatile boolean done;
        Exception error;

        private void add(String s) {
            // A worker thread has no looper or a different one, so myLooper() differs from the
            // main looper and the suffix is added.
            calls.add(s + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@bg"));
        }

        public void onPreExecute() { add("pre"); }

        public void onSuccess(Object data) { add("success:" + data); }

        public void onException(Exception e) { error = e; add("exception"); }

        /**
         * done is set after the entry is logged, so a waiter never sees done with "finally" still
         * missing.
         */
        public void onFinally() { add("finally"); done = true; }
    }

    /** Fails (or succeeds) as told and counts its runs, recording whether run() was off the UI thread. */
    static class Failing extends BaseRoboAsyncTask<Object> {
        /**
         * Counts run() calls across retries; atomic because run() executes off the test thread
         * while the test reads the count.
         */
        final AtomicInteger runs = new AtomicInteger();
        /**
         * Starts true and is ANDed on each run, so a single run on the main looper leaves it
         * false.
         */
        volatile boolean offMain = true;
        Exception failure;
        int retries;
        boolean checkNet;
        boolean opened = true;
        /**
         * Lets a test wait for the end of a task that has no Recorder installed.
         */
        volatile boolean finished;

        Failing(Context c, Exception failure, int retries) {
            super(c);
            this.failure = failure;
            this.retries = retries;
        }

        @Override
        protected Object run() throws Exception {
            runs.incrementAndGet();
            offMain &= Looper.myLooper() != Looper.getMainLooper();
            // The same exception object is thrown on every attempt, so assertEquals can match it
            // by identity with what onException received.
            if (failure != null) {
                throw failure;
            }
            return "ok";
        }

        @Override
        protected int getRetryCount() { return retries; }

        @Override
        protected boolean needCheckNetWork() { return checkNet; }

        @Override
        protected boolean isOpened() { return opened; }

        @Override
        protected void onFinally() {
            super.onFinally();
            finished = true;
        }
    }

    @Before
    public void setUp() {
        RoboGuice.setUseAnnotationDatabases(false);
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls for up to 10 s: each round runs every message ready on the main looper, which delivers
     * hooks posted by background work, then sleeps 5 ms. The last idle flushes hooks posted just
     * before the final check, and the assertion fails the test if the condition is still false at
     * the deadline.
     */
    static void pumpUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("task finished", done.getAsBoolean());
    }

    private Recorder runWithRecorder(BaseRoboAsyncTask<Object> task) throws InterruptedException {
        Recorder r = new Recorder();
        // The handler is set before execute() so onPreExecute is recorded too.
        task.setTaskResultTempHandler(r);
        task.execute();
        pumpUntil(() -> r.done);
        return r;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void resultReachesPreSuccessFinallyOnTheUiThread() throws Exception {
        Recorder r = runWithRecorder(new FontThemeLoadTask(context));
        // FontThemeLoadTask's result prints as "true"; no entry carries "@bg", so all three hooks
        // ran on the main looper.
        assertEquals(Arrays.asList("pre", "success:true", "finally"), r.calls);
    }

    @Test
    public void failuresReachOnExceptionAfterRetriesOnlyForIoErrors() throws Exception {
        IOException io = new IOException("down");
        // With retries set to 2, an IOException makes run() execute 1 + 2 = 3 times before
        // onException gets it.
        Failing t = new Failing(context, io, 2);
        Recorder r = runWithRecorder(t);
        assertEquals(Arrays.asList("pre", "exception", "finally"), r.calls);
        assertEquals(io, r.error);
        assertEquals("tried once and retried twice", 3, t.runs.get());
        assertTrue("run() off the UI thread", t.offMain);

        IllegalStateException bad = new IllegalStateException("bad data");
        t = new Failing(context, bad, 2);
        r = runWithRecorder(t);
        assertEquals(bad, r.error);
        assertEquals("no retry for a failure that would repeat", 1, t.runs.get());

        // With no active network and checkNet on, the task fails with a ConnectException before
        // run() is ever called.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        t = new Failing(context, null, 0);
        t.checkNet = true;
        r = runWithRecorder(t);
        assertTrue(r.error instanceof ConnectException);
        assertEquals("no run without network", 0, t.runs.get());
    }

    @Test
    public void unhandledFailureIsToastedOnlyWhileOpened() throws Exception {
        // No Recorder is set, so the failure is unhandled and the task shows a toast with the
        // message for its exception.
        Failing t = new Failing(context, new SocketTimeoutException(), 0);
        t.execute();
        pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(BaseRoboAsyncTask.getErrorMessage(new SocketTimeoutException()), ShadowToast.getTextOfLatestToast());

        // Cleared so that a null latest toast afterwards shows the closed task added none.
        ShadowToast.reset();
        Failing closed = new Failing(context, new IllegalStateException("x"), 0);
        closed.opened = false;
        closed.execute();
        pumpUntil(() -> closed.finished);
        assertNull(ShadowToast.getTextOfLatestToast());

        // The texts users see for each kind of failure.
        String noNet = BaseRoboAsyncTask.getErrorMessage(new UnknownHostException());
        assertEquals(noNet, BaseRoboAsyncTask.getErrorMessage(new ConnectException()));
        String timeout = BaseRoboAsyncTask.getErrorMessage(new SocketTimeoutException());
        String io = BaseRoboAsyncTask.getErrorMessage(new IOException("raw"));
        // Each kind of failure has its own text, and a raw IOException's message is not shown as
        // it stands.
        assertFalse(noNet.equals(timeout) || timeout.equals(io) || io.equals("raw"));
        assertTrue(BaseRoboAsyncTask.getErrorMessage(new java.net.SocketException()).contains("网络") && !io.contains("网络"));
        // A non-blank message of an IllegalStateException is shown as it stands; a blank one is
        // replaced by a non-blank text.
        assertEquals("余额不足", BaseRoboAsyncTask.getErrorMessage(new IllegalStateException("余额不足")));
        assertFalse(BaseRoboAsyncTask.getErrorMessage(new IllegalStateException(" ")).trim().isEmpty());
    }

    static class Single extends BaseRoboAsyncTask<Object> {
        static final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch release;
        volatile boolean finished;

        Single(Context c, CountDownLatch release) {
            super(c);
            this.release = release;
        }

        @Override
        protected Object run() throws Exception {
            runs.incrementAndGet();
            // Holds run() open until the latch is released or 10 s pass, so the first task is
            // still running when the second is executed.
            release.await(10, TimeUnit.SECONDS);
            return null;
        }

        @Override
        public boolean isSingleTask() { return true; }

        @Override
        protected void onFinally() {
            super.onFinally();
            finished = true;
        }
    }

    @Test
    public void aSingleTaskIsDroppedWhileAnotherOfItsClassRuns() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        Single first = new Single(context, release);
        first.execute();
        pumpUntil(() -> Single.runs.get() == 1);
        // Executed while the first is blocked in run(); as a single task of the same class it
        // never runs, leaving the count at 1.
        new Single(context, release).execute();
        release.countDown();
        pumpUntil(() -> first.finished);
        assertEquals("second dropped", 1, Single.runs.get());
        // Gives the first task 100 ms past its onFinally before a third instance of its class is
        // executed.
        Thread.sleep(100);

        Single third = new Single(context, release);
        third.execute();
        pumpUntil(() -> third.finished);
        assertEquals("runs again once the first is done", 2, Single.runs.get());
    }
}
