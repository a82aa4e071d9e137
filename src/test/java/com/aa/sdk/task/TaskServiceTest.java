/*
 * Drives the TaskService through the process-wide event bus. A TaskInfo or a DownloadFileTask is
 * sent as an event, and the service runs the task. The service reports to a Watcher, which
 * collects status names and the final result or error. A local HttpServer stands in for the
 * backend through the "reader.server" property. It serves one body with a Content-Length and one
 * chunked, and both must be saved byte for byte. A task that always throws must run once plus its
 * max retry count. It then ends in ERROR_STOPED and leaves the poll map.
 */
package com.aa.sdk.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.tasks.DownloadFileTask;

import com.aa.sdk.core.BaseApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import roboguice.RoboGuice;

/** A task sent on the bus is run by the TaskService, retried, and reported to its watcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TaskServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records what the task service tells a watcher (also used by the app's task tests). */
    public static class Watcher implements TaskWatcher<Object> {
        /**
         * Holds the names of created and of each new status, in the order the service reported
         * them.
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();
        public volatile Object result;
        public volatile Throwable error;
        /**
         * Set by any of the three terminal callbacks. await polls it from the test thread, hence
         * volatile.
         */
        public volatile boolean done;

        public void onCreated(TaskInfo task) { calls.add("created"); }

        public void onStatusChanged(String id, TaskInfo task, TaskInfo.Status o, TaskInfo.Status n) { calls.add(n.name()); }

        public void onProgressUpdate(String id, TaskInfo.Progress p) { }

        public void onSuccess(String id, Object r) { result = r; done = true; }

        public void onError(String id, Throwable e) { error = e; done = true; }

        public void onCanceled(String id) { done = true; }

        public List<String> getTaskIdList() { return null; }

        public TaskType getTaskType() { return null; }

        public int getType() { return 0; }

        public boolean isDisabled() { return false; }
    }

    /**
     * Instantiated by the service from its class, so the test never holds an instance. Its run
     * count has to live in a static counter.
     */
    public static class Flaky extends BaseTask {
        static final AtomicInteger runs = new AtomicInteger();

        @Override
        protected Object doInBackground() throws Exception {
            runs.incrementAndGet();
            throw new IllegalStateException("always fails");
        }
    }

    /**
     * Idles the main looper every 10 ms for up to 15000 ms until a terminal callback has fired.
     */
    private static void await(Watcher w) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!w.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after done, so callbacks still queued at that moment run before calls is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("task reported", w.done);
    }

    @Test
    public void aFileDownloadSentOnTheBusIsSavedAndReported() throws Exception {
        RoboGuice.setUseAnnotationDatabases(false);
        // Services earlier tests started stay on the process-wide bus: only this test's one takes the tasks.
        List<?> receivers = ReflectionHelpers.getStaticField(Class.forName("com.aa.sdk.core.EventDispatcher"), "receivers");
        // Receivers are matched by their reflected location field, so only entries registered for
        // TaskService.LOCATION are dropped.
        receivers.removeIf(r -> TaskService.LOCATION.equals(ReflectionHelpers.getField(r, "location")));
        // Creating the service registers this test's receiver on the bus.
        Robolectric.buildService(TaskService.class).create();
        byte[] body = "第一章 内容".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port. It is read back for base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.txt", ex -> {
            // A positive length sends a Content-Length equal to the UTF-8 byte count of the body.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        // A length of 0 sends the body chunked, with no Content-Length.
        server.createContext("/chunked.txt", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every request goes to the backend setting; here the backend is this server.
        String savedServer = System.setProperty("reader.server", base);
        try {
            // The books folder does not exist yet, so the download must create the parent
            // directory.
            File target = new File(tmp.getRoot(), "books/f.txt");
            Watcher w = new Watcher();
            DownloadFileTask.createTask(BaseApplication.getDefaultMessageSender(), w,
                    base + "/f.txt", target.getPath());
            await(w);
            assertEquals(null, w.error);
            // A successful download reports the target path as its result.
            assertEquals(target.getPath(), w.result);
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
            // No retry happens on success, so the statuses are just RUNNING then FINISHED.
            assertEquals(List.of("created", "RUNNING", "FINISHED"), w.calls);

            // With no length known, a body read to its end is saved all the same.
            File chunked = new File(tmp.getRoot(), "books/chunked.txt");
            Watcher cw = new Watcher();
            DownloadFileTask.createTask(BaseApplication.getDefaultMessageSender(), cw,
                    base + "/chunked.txt", chunked.getPath());
            await(cw);
            assertEquals(null, cw.error);
            assertEquals(chunked.getPath(), cw.result);
            assertArrayEquals(body, Files.readAllBytes(chunked.toPath()));
        } finally {
            server.stop(0);
            if (savedServer == null) {
                System.clearProperty("reader.server");
            } else {
                System.setProperty("reader.server", savedServer);
            }
        }

        // A failing task is retried its max retry count, then its error reaches the watcher.
        Watcher w = new Watcher();
        // Built by hand instead of through a task factory, with the class to run given directly.
        TaskInfo info = new TaskInfo(TaskService.LOCATION);
        info.setTaskId("flaky");
        info.setClazz(Flaky.class);
        // With 2 retries the task runs 1 + 2 = 3 times, which is what runs is checked against.
        info.setMaxRetryCount(2);
        info.setWatcher(w);
        BaseApplication.getDefaultMessageSender().sendEvent(info);
        await(w);
        assertEquals(3, Flaky.runs.get());
        assertEquals("always fails", w.error.getMessage());
        assertEquals(List.of("created", "RUNNING", "ERROR_STOPED"), w.calls);
        // A stopped task must not stay in the service's poll map.
        assertFalse(TaskService.isExistsFromPollTaskMap("flaky"));
    }
}
