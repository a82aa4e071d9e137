/*
 * Keeps the list of page meshes and draws them each frame over a background colour, in an
 * orthographic view that is 2 units high and 2*w/h wide. It also works out the page rectangles
 * from the margins and view mode, and translate maps touch pixels into view units. The mesh list,
 * rectangles and size are changed from other threads and read on the GL thread, hence the
 * synchronized methods.
 */
package com.kk.core.wdiget;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the CurlPage meshes of a CurlView with OpenGL ES 1.0 in an orthographic view where the
 * screen spans -ratio..ratio horizontally and 1..-1 vertically.
 */
public class CurlRenderer implements GLSurfaceView.Renderer {
    private static final int PAGE_LEFT = 1;
    private static final int PAGE_RIGHT = 2;

    /** Callbacks of the renderer, run on the GL thread. */
    public interface RendererListener {
        void onDrawFrame();

        void onDrawFrameEnd(long useTime);

        void onPageSizeChanged(int width, int height);

        void onSurfaceCreated();
    }

    private final RendererListener listener;
    private final List<CurlPage> meshes = new ArrayList<>();
    private final RectF viewRect = new RectF();
    private final RectF leftRect = new RectF();
    private final RectF rightRect = new RectF();
    private final RectF margins = new RectF();
    private int backgroundColor = Color.WHITE;
    private int viewMode = CurlView.SHOW_ONE_PAGE;
    private int width;
    private int height;

    public CurlRenderer(RendererListener listener) {
        this.listener = listener;
    }

    public synchronized void addCurlMesh(CurlPage page) {
        // The page is removed first, so a page added twice is kept once. It moves to the end of
        // the list, where it is drawn last and so lies on top.
        removeCurlMesh(page);
        meshes.add(page);
    }

    public synchronized void removeCurlMesh(CurlPage page) {
        meshes.remove(page);
    }

    public RectF getPageRect(int page) {
        // Any value other than PAGE_LEFT gives the right rectangle.
        return page == PAGE_LEFT ? leftRect : rightRect;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public synchronized void setMargins(float left, float top, float right, float bottom) {
        margins.set(left, top, right, bottom);
        updatePageRects();
    }

    public synchronized void setViewMode(int mode) {
        viewMode = mode;
        updatePageRects();
    }

    /** Screen pixels to view coordinates, in place. */
    public synchronized void translate(PointF pt) {
        // Pixels map linearly onto the view. On a 1080x1920 surface the ratio is 0.5625, and pixel
        // (540, 480) becomes x=0, y=1-2*480/1920=0.5.
        pt.x = viewRect.left + viewRect.width() * pt.x / width;
        pt.y = viewRect.top - (viewRect.top - viewRect.bottom) * pt.y / height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        // With no depth test, pages are layered by draw order. With culling off, the back of a
        // curled page is drawn too.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);
        listener.onSurfaceCreated();
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int w, int h) {
        gl.glViewport(0, 0, w, h);
        width = w;
        height = h;
        // max(h,1) keeps a zero height from dividing by zero.
        float ratio = (float) w / Math.max(h, 1);
        viewRect.set(-ratio, 1f, ratio, -1f);
        updatePageRects();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-ratio, ratio, -1f, 1f, -10f, 10f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        listener.onPageSizeChanged(w, h);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        long start = System.currentTimeMillis();
        // The listener runs before the clear, so it can change meshes for this frame.
        // onDrawFrameEnd gets the frame's time in milliseconds.
        listener.onDrawFrame();
        gl.glClearColor(Color.red(backgroundColor) / 255f, Color.green(backgroundColor) / 255f,
                Color.blue(backgroundColor) / 255f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glLoadIdentity();
        for (CurlPage page : meshes) {
            page.onDrawFrame(gl);
        }
        listener.onDrawFrameEnd(System.currentTimeMillis() - start);
    }

    private void updatePageRects() {
        float w = viewRect.width(), h = viewRect.top - viewRect.bottom;
        // Margins are fractions of the view's width and height, taken inward from each edge.
        float l = viewRect.left + w * margins.left, r = viewRect.right - w * margins.right;
        float t = viewRect.top - h * margins.top, b = viewRect.bottom + h * margins.bottom;
        if (viewMode == CurlView.SHOW_TWO_PAGES) {
            float mid = (l + r) / 2f;
            leftRect.set(l, t, mid, b);
            rightRect.set(mid, t, r, b);
        } else {
            // In one-page mode the right rectangle fills the area, and the left one, of the same
            // size, lies just off screen to the left. With zero margins and ratio 0.5625, the left
            // rectangle runs from -1.6875 to -0.5625.
            rightRect.set(l, t, r, b);
            leftRect.set(l - (r - l), t, l, b);
        }
    }
}
