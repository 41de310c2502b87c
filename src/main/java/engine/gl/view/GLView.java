/*
 * A plain GLSurfaceView subclass, built from a context alone.
 */
package engine.gl.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GLView extends GLSurfaceView {

    public GLView(Context context) {
        super(context);
    }
}
