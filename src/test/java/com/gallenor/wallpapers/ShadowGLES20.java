/*
 * A Robolectric shadow of GLES20 that keeps, in static fields never cleared here, the last value
 * of each float uniform by name, the last vertex buffer and the count of the last point draw.
 * Uniform locations are handed out in the order names are asked for, and glUniform1f maps them
 * back to names.
 */
package com.gallenor.wallpapers;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records what reaches GL: uniforms by name, the vertex buffer and the drawn point count.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {
    /**
     * The index in this list is the location handed out; asking for the same name twice adds it
     * again under a new location.
     */
    static final List<String> uniformNames = new ArrayList<>();
    static final Map<String, Float> uniforms = new HashMap<>();
    static FloatBuffer vertices;
    static int drawnPoints;

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        uniformNames.add(name);
        return uniformNames.size() - 1;
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        uniforms.put(uniformNames.get(location), x);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
        vertices = (FloatBuffer) ptr;
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        if (mode == GLES20.GL_POINTS) {
            drawnPoints = count;
        }
    }
}
