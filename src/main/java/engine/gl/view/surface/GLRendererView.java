/*
 * Sets up ES 2 and then the renderer, because GLSurfaceView needs the client version set before
 * setRenderer.
 */
package engine.gl.view.surface;

import android.content.Context;

import engine.gl.view.GLView;

/**
 * A GL view on OpenGL ES 2 that runs the given renderer.
 */
public class GLRendererView extends GLView {

    public GLRendererView(Context context, Renderer renderer) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(renderer);
    }
}
