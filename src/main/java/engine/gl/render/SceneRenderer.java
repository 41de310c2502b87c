package engine.gl.render;

import android.opengl.GLSurfaceView;

import engine.core.input.OffsetListener;

/**
 * A renderer for a GL view that also follows the launcher's scroll offset.
 */
public interface SceneRenderer extends GLSurfaceView.Renderer, OffsetListener {
}
