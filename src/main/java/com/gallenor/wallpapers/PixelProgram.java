/*
 * Compiles a theme's vertex and fragment shaders from the assets into one GL program that draws
 * points, and keeps the locations of its position attribute and uniforms. The constructor must run
 * on a thread with a current GL context. It leaves the program in use with u_Shape already set.
 * Each frame then calls use, setUniforms and setVertices before draw, because uniform uploads and
 * the attribute pointer act on whichever program is current.
 */
package com.gallenor.wallpapers;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.Scanner;

/**
 * The shader program that draws the wallpaper's points, built from the vertex and fragment
 * shaders of a theme folder in the assets. Shape 0 is hex, 1 square.
 */
public class PixelProgram {
    private static final String TAG = "PixelProgram";
    /**
     * Every location below is looked up in this program. A name the shaders don't declare yields
     * -1, and GL ignores uploads to -1, so a theme may leave out any uniform.
     */
    private final int program;
    private final int positionLocation;
    private final int pointSizeLocation;
    private final int timeLocation;
    private final int textureLocation;
    private final int resolutionLocation;
    private final int scrollLocation;

    public PixelProgram(AssetManager assets, String themePath, int shape) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, read(assets, themePath + "/vertex.glsl")));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, read(assets, themePath + "/fragment.glsl")));
        GLES20.glLinkProgram(program);
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        pointSizeLocation = GLES20.glGetUniformLocation(program, "u_PointSize");
        timeLocation = GLES20.glGetUniformLocation(program, "u_Time");
        textureLocation = GLES20.glGetUniformLocation(program, "u_Texture");
        resolutionLocation = GLES20.glGetUniformLocation(program, "u_Resolution");
        scrollLocation = GLES20.glGetUniformLocation(program, "u_Scroll");
        // glUniform writes to the current program, so the program is made current before u_Shape
        // is set. The shape int is sent as a float, 0 for hex and 1 for square.
        use();
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "u_Shape"), shape);
    }

    private static String read(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            // The \\A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new RuntimeException("cannot read shader " + path, e);
        }
    }

    /**
     * A shader that fails to compile is logged with its info log; the program then draws nothing.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void use() {
        GLES20.glUseProgram(program);
    }

    public void setUniforms(float pointSizePx, float time, int textureUnit, float width, float height, float scrollX) {
        GLES20.glUniform1f(pointSizeLocation, pointSizePx);
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1i(textureLocation, textureUnit);
        GLES20.glUniform2f(resolutionLocation, width, height);
        GLES20.glUniform1f(scrollLocation, scrollX);
    }

    /**
     * Takes x, y, z for each point, read from the start of the buffer.
     */
    public void setVertices(FloatBuffer vertices) {
        // glVertexAttribPointer reads from the buffer's current position, so the buffer is rewound
        // first. A stride of 0 means tightly packed triples, 12 bytes per point.
        vertices.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(positionLocation);
    }

    public void draw(int count) {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, count);
    }
}
