/*
 * Builds a grid of triangles over a page rectangle, textures it with the page's bitmap and draws
 * it with OpenGL ES 1.0. setRect and reset lay the grid flat and keep those flat x,y positions,
 * and curl bends a copy of them around a cylinder, so each curl starts again from the flat page.
 * Setters run on the caller's thread while onDrawFrame runs on the GL thread; the methods that
 * write the buffers or the texture flag are synchronized with the draw, so a frame does not read a
 * half-written mesh.
 */
package com.kk.core.wdiget;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import com.kk.reader.core.Page;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page of the curl view: a grid mesh over the page rectangle, textured with the page bitmap.
 * curl() wraps the part of the page beyond the curl line around a cylinder.
 */
public class CurlPage {
    private final int cols;
    private final int rows;
    private final float[] flat;
    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;
    private final ShortBuffer indices;
    private final RectF rect = new RectF();
    private boolean leftSide;
    private Page pageInfo;
    private int[] textureId = null;
    private boolean textureDirty = true;

    /**
     * The grid is precision/4 cells each way, at least 2: precision 40 gives 10x10 cells, 121
     * vertices and 600 indices. Indices are shorts, so (cols+1)*(rows+1) must stay below 32768,
     * which holds up to precision 723.
     */
    public CurlPage(int precision) {
        cols = Math.max(2, precision / 4);
        rows = Math.max(2, precision / 4);
        int n = (cols + 1) * (rows + 1);
        flat = new float[n * 2];
        vertices = ByteBuffer.allocateDirect(n * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoords = ByteBuffer.allocateDirect(n * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indices = ByteBuffer.allocateDirect(cols * rows * 6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // The vertex of row r, column c is at r*(cols+1)+c. Each cell is two triangles:
                // (i, i+1, below) and (i+1, below+1, below), where below is i+cols+1.
                int i = r * (cols + 1) + c;
                indices.put((short) i).put((short) (i + 1)).put((short) (i + cols + 1))
                        .put((short) (i + 1)).put((short) (i + cols + 2)).put((short) (i + cols + 1));
            }
        }
        indices.position(0);
        for (int r = 0; r <= rows; r++) {
            for (int c = 0; c <= cols; c++) {
                // Texture coordinates follow the grid. Row 0, which reset lays at rect.top, gets
                // t=0, the first row of the bitmap, and column c gets s=c/cols.
                texCoords.put((float) c / cols).put((float) r / rows);
            }
        }
        texCoords.position(0);
    }

    public Page getPageInfo() {
        return pageInfo;
    }

    public synchronized void setPageInfo(Page page) {
        pageInfo = page;
        textureDirty = true;
    }

    public void setLeftSide(boolean leftSide) {
        this.leftSide = leftSide;
    }

    public synchronized void setRect(RectF r) {
        rect.set(r);
        reset();
    }

    /** Lays the page flat over its rectangle. */
    public synchronized void reset() {
        vertices.position(0);
        for (int r = 0; r <= rows; r++) {
            for (int c = 0; c <= cols; c++) {
                int i = r * (cols + 1) + c;
                // flat keeps the untouched x,y pairs that curl reads. rect.top lies above
                // rect.bottom in the renderer's space, so rising r moves down the page.
                flat[i * 2] = rect.left + rect.width() * c / cols;
                flat[i * 2 + 1] = rect.top + (rect.bottom - rect.top) * r / rows;
                vertices.put(flat[i * 2]).put(flat[i * 2 + 1]).put(0f);
            }
        }
        vertices.position(0);
    }

    /**
     * Curls the page: points whose distance d beyond the line through pos (normal dir) is positive
     * go round a cylinder of the given radius, and points past half its circumference lie flat on
     * top, turned back.
     */
    public synchronized void curl(PointF pos, PointF dir, double radius) {
        vertices.position(0);
        for (int i = 0; i < flat.length / 2; i++) {
            float x = flat[i * 2], y = flat[i * 2 + 1];
            // d is the signed offset of the point along dir from the line through pos. Points with
            // d <= 0 stay flat.
            double d = (x - pos.x) * dir.x + (y - pos.y) * dir.y;
            double nx = x, ny = y, z = 0;
            if (d > 0) {
                double along;
                // Within half the circumference, the point wraps onto the cylinder at angle
                // d/radius. With radius 0.1 and d about 0.157 the angle is pi/2, giving along=0.1
                // and z=0.1. At d=pi*radius, along is 0 and z is 2*radius.
                if (d <= Math.PI * radius) {
                    double a = d / radius;
                    along = radius * Math.sin(a);
                    z = radius * (1 - Math.cos(a));
                } else {
                    // Past half the circumference the rest lies flat at height 2*radius and runs
                    // back over the page by the excess. With radius 0.1 and d=0.414, along is
                    // -0.1.
                    along = -(d - Math.PI * radius);
                    z = 2 * radius;
                }
                // The point's offset d along dir is replaced by along; its position across dir is
                // unchanged.
                nx = x - d * dir.x + along * dir.x;
                ny = y - d * dir.y + along * dir.y;
            }
            vertices.put((float) nx).put((float) ny).put((float) z);
        }
        vertices.position(0);
    }

    /** Lets go of the page and its texture. */
    public synchronized void recycle() {
        pageInfo = null;
        textureDirty = true;
    }

    /** The GL context was made again: the texture is loaded anew on the next frame. */
    public synchronized void resetTexture() {
        textureId = null;
        textureDirty = true;
    }

    synchronized void onDrawFrame(GL10 gl) {
        // Texture names are made through the GL context, so one is made on the first frame and
        // again after resetTexture.
        if (textureId == null) {
            textureId = new int[1];
            gl.glGenTextures(1, textureId, 0);
        }
        Bitmap bitmap = pageInfo == null ? null : pageInfo.getImage();
        // While the bitmap is missing or recycled the flag stays set, so the upload is tried again
        // on each frame.
        if (textureDirty && bitmap != null && !bitmap.isRecycled()) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            textureDirty = false;
        }
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
        gl.glColor4f(1f, 1f, 1f, 1f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawElements(GL10.GL_TRIANGLES, cols * rows * 6, GL10.GL_UNSIGNED_SHORT, indices);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }
}
