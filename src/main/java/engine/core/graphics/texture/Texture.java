/*
 * Uploads a bitmap into a new GL texture and leaves it bound to the active unit. The static filter
 * and wrap setters act on whatever texture is bound, so call bind first. All of these calls need
 * the current GL context.
 */
package engine.core.graphics.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A 2D texture uploaded from a bitmap on the current GL context.
 */
public class Texture {
    private final int id;

    public Texture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];
        bind();
        // Uploads mip level 0 with no border, and the bitmap's size and format set the texture's.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public void bind() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
    }

    /**
     * Acts on the texture bound at the time of the call.
     */
    public static void setFilter(int min, int mag) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, min);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag);
    }

    public static void setWrap(int s, int t) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, s);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, t);
    }
}
