package com.gallenor.wallpapers;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.Log;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import engine.core.graphics.buffer.BufferFactory;
import engine.core.graphics.buffer.VertexData;
import engine.core.graphics.texture.Texture;
import engine.core.input.OffsetListener;
import engine.core.util.AssetLoader;
import engine.gl.render.SceneRenderer;

/**
 * Draws a box of points centred on the origin. The grid is shifted by the launcher scroll offset
 * and animated by a value that grows with elapsed time.
 */
public class SquarePixelRenderer implements GLSurfaceView.Renderer, OffsetListener, SceneRenderer {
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
    /**
     * Static, so the animation phase is shared by all instances and carries over to a new
     * renderer.
     */
    private static float offset = 0;

    public static final String TAG = "SquarePixelRenderer";

    public SquarePixelRenderer(AssetManager assets, String resourcePath, float gridSpacing, float speed){
        this.assets = assets;
        this.resourcePath = resourcePath;
        this.speed = speed;
        // Doubled here, so the square grid uses twice the spacing passed in. For example, 10
        // becomes 20, and pointSize is then 2/20 = 0.1.
        this.gridSpacing = gridSpacing * 2;
    }


    @Override
    public void onOffsetChanged(float x, float y) {
        scrollX = x;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        pixelDrawer.use();


        // Grows by 0.001 × speed per millisecond. For example, a 16 ms frame at speed 2 adds
        // 0.032. The value wraps to 0 once it passes 600.
        offset = offset + 0.001f * (SystemClock.elapsedRealtime()-lastFrameTime)*this.speed;
        if(offset>600){offset = 0;}
        lastFrameTime = SystemClock.elapsedRealtime();

        // The scroll offset is multiplied by height/width in landscape and passed unchanged in
        // portrait.
        pixelDrawer.setUniforms(pixelSize, offset, 0, viewWidth, viewHeight, scrollX*scale);
        pixelDrawer.setVertices(vertexBuffer);
        pixelDrawer.draw(pointCount);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);

        Log.d(TAG,"width: "+width + "height: "+height);

        // Step between neighbouring points in clip space, whose full width is 2.
        pointSize = 2f/(gridSpacing);
        if(width < height){
            scale = 1f;
            aspectRatio = (float)width / (float)height;
            pixelSize = (0.5f*height/gridSpacing);
        }else{
            scale = (float)height / (float)width;
            aspectRatio = 1f;
            pixelSize = (0.5f*width/gridSpacing);
        }
        // Both orientations end with this value. For example, width 1080 and spacing 20 give 54.5.
        pixelSize = width / gridSpacing + 0.5f;
        viewWidth = width;
        viewHeight = height;


        // Reset because the grid is rebuilt on every surface change.
        pointCount = 0;


        Log.d(TAG,"point size: "+ pointSize + " point in row: "+gridSpacing + " point pix size: "+pixelSize + " point count: "+ pointCount+ " scale: "+scale + " "+aspectRatio);

        // Half-extent in points: 60% of the view size divided by pixelSize. For example, 1080×1920
        // with pixelSize 54.5 gives 11 columns and 21 rows on each side.
        int colCount = (int) ((viewWidth * 0.6f) / pixelSize);
        int rowCount = (int) ((viewHeight * 0.6f) / pixelSize);

        Log.d(TAG,"limitWidth: "+colCount + " limitHeight: "+rowCount);


        // Holds (2·rows+1)·(2·cols+1) points of three floats each, matching the loops below. For
        // example, 43·23·3 = 2967 floats.
        vertexBuffer = BufferFactory.createFloatBuffer((rowCount*2+1) * 3 * (colCount*2+1));	//Allocate the vertex buffer
        ((Buffer) vertexBuffer).position(0);	//Start filling from the beginning


        if(width<height){
            for(int y = -rowCount; y <= rowCount; y++) {	//Make a box of points centered on the origin
                for(int x = -colCount; x <= colCount; x++) {	//Calculate the point's position - in the form (x,y)

                    float posX = x * pointSize;
                    // Scaling by width/height makes the vertical step cover the same number of
                    // pixels as the horizontal one.
                    float posY = y * pointSize*aspectRatio;


                    this.vertexBuffer.put(posX);	//Append the calculated X-coordinate to the vertex buffer
                    this.vertexBuffer.put(posY);	//Append the calculated Y-coordinate to the vertex buffer
                    this.vertexBuffer.put(VertexData.pointDepth);	//Append the third component
                    pointCount++;	//Count the point
                }
            }


        }else{
            for(int y = -rowCount; y <= rowCount; y++) {	//Make a box of points centered on the origin
                for(int x = -colCount; x <= colCount; x++) {	//Calculate the point's position - in the form (x,y)

                    float posX = x * pointSize;
                    // Dividing by height/width gives equal pixel spacing on both axes in
                    // landscape.
                    float posY = y * pointSize/scale;


                    this.vertexBuffer.put(posX);	//Append the calculated X-coordinate to the vertex buffer
                    this.vertexBuffer.put(posY);	//Append the calculated Y-coordinate to the vertex buffer
                    this.vertexBuffer.put(VertexData.pointDepth);	//Append the third component
                    pointCount++;	//Count the point
                }
            }



        }



        //Texture setup
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        // Relies on the texture from onSurfaceCreated, which GLSurfaceView always calls before
        // this method.
        GLES20.glEnable(GL10.GL_TEXTURE_2D);	//Enable 2D texturing
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);	//Select texture unit 0
        texture.bind();		//Bind texture target
        Texture.setFilter(GLES20.GL_LINEAR, GLES20.GL_LINEAR);	//Texture minification and magnification filter
        Texture.setWrap(GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Created here because a GL context is current; it is created again whenever the surface
        // is recreated.
        texture = new Texture(AssetLoader.loadBitmap("pix.png", assets));

        pixelDrawer = new PixelProgram(assets,resourcePath,1);
        gl.glClearColor(0, 0, 0, 0);
    }
}
