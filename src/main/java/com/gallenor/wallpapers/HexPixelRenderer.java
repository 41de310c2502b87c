package com.gallenor.wallpapers;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import engine.core.graphics.buffer.BufferFactory;
import engine.core.graphics.buffer.VertexData;
import engine.core.graphics.texture.Texture;
import engine.core.input.OffsetListener;
import engine.core.util.AssetLoader;
import engine.core.util.HexGrid;
import engine.gl.render.SceneRenderer;

/**
 * Hex variant of the square renderer. Points outside a clip bound are skipped, so the buffer may
 * be only partly filled.
 */
public class HexPixelRenderer implements GLSurfaceView.Renderer, OffsetListener, SceneRenderer {
    private AssetManager assets;
    private float viewWidth;
    private float viewHeight;
    private float aspectRatio;	//Width-to-height ratio in portrait, 1 in landscape
    private Texture texture;
    private PixelProgram pixelDrawer;
    private FloatBuffer vertexBuffer;
    private float pointSize;
    private int pointCount = 0;
    private long lastFrameTime = SystemClock.elapsedRealtime();	//Time of the previous frame
    private float scrollX = 0;
    private float speed;
    private float scale;
    private float gridSpacing;
    private float pixelSize;
    private String resourcePath;
    private static float offset = 0;

    public static final String TAG = "HexPixelRenderer";

    public HexPixelRenderer(AssetManager assets, String resourcePath, float gridSpacing, float speed){
        this.assets = assets;
        this.resourcePath = resourcePath;
        this.speed = speed;
        // Unlike the square renderer, the spacing is used as passed in.
        this.gridSpacing = gridSpacing;
    }


    @Override
    public void onOffsetChanged(float x, float y) {
        scrollX = x;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        pixelDrawer.use();

        // Same timing rule: 0.001 × speed per millisecond, wrapping to 0 past 600. The value is
        // static and shared across instances.
        offset = offset + 0.001f * (SystemClock.elapsedRealtime()-lastFrameTime)*this.speed;
        if(offset>600){offset = 0;}
        lastFrameTime = SystemClock.elapsedRealtime();

        pixelDrawer.setUniforms(pixelSize, offset, 0, viewWidth, viewHeight, scrollX*scale);
        pixelDrawer.setVertices(vertexBuffer);
        pixelDrawer.draw(pointCount);

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);


        pointSize = 2f/(gridSpacing);
        if(width < height){
            scale = 1f;
            aspectRatio = (float)width / (float)height;
            // Based on the longer side. For example, 1080×1920 with spacing 20 gives 48.
            pixelSize = (0.5f*height/gridSpacing);
        }else{
            scale = (float)height / (float)width;
            aspectRatio = 1f;
            pixelSize = (0.5f*width/gridSpacing);
        }


        viewWidth = width;
        viewHeight = height;


        pointCount = 0;

        // Rows extend to 70% of the height and columns to 60% of the width. For example, 1080×1920
        // with pixelSize 48 gives 13 and 28.
        int limitWidth = (int) ((viewWidth * 0.6f) / pixelSize);
        int limitHeight = (int) ((viewHeight * 0.7f) / pixelSize);

        // Sized for the full box. Skipped points leave the tail unused, and pointCount limits how
        // much of it is drawn.
        vertexBuffer = BufferFactory.createFloatBuffer((limitHeight*2+1) * 3 * (limitWidth*2+1));	//Allocate the vertex buffer
        ((Buffer) vertexBuffer).position(0);	//Start filling from the beginning



        for(int y = -limitHeight; y <= limitHeight; y++) {	//Make a box of points centered on the origin
            // Integer division truncates toward zero, so rows -1, 0 and 1 all get a shift of 0.
            int offsetx = y / 2;	//Shift the column range per row to keep the hex grid centered
            for(int x = -limitWidth - offsetx; x <= limitWidth - offsetx; x++) {	//Calculate the point's position - in the form (x,y)
                float posX = HexGrid.columnToX(x, y)* scale * pointSize;
                float posY = HexGrid.rowToY(y)*aspectRatio * pointSize;

                // Points beyond pointSize + 1 on either axis, one step past the clip edge, are
                // dropped and not counted.
                if(Math.abs(posX) > pointSize+1f || Math.abs(posY) > pointSize+1f){
                    continue;
                }
                this.vertexBuffer.put(posX);	//Append the calculated X-coordinate to the vertex buffer
                this.vertexBuffer.put(posY);	//Append the calculated Y-coordinate to the vertex buffer
                this.vertexBuffer.put(VertexData.pointDepth);	//Append the third component
                pointCount++;	//Count the point
            }
        }



        //Texture setup
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        GLES20.glEnable(GL10.GL_TEXTURE_2D);	//Enable 2D texturing
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);	//Select texture unit 0
        // Relies on the texture created in onSurfaceCreated.
        texture.bind();		//Bind texture target
        Texture.setFilter(GLES20.GL_LINEAR, GLES20.GL_LINEAR);	//Texture minification and magnification filter
        Texture.setWrap(GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        texture = new Texture(AssetLoader.loadBitmap("hexpix.png", assets));

        pixelDrawer = new PixelProgram(assets,resourcePath,0);
        gl.glClearColor(0, 0, 0, 0);
    }
}
