/*
 * Holds the shared z value given to every drawn point.
 */
package engine.core.graphics.buffer;

public class VertexData {
    /**
     * The z of every point; depth testing is off, so all points lie in one plane.
     */
    public static final float pointDepth = 0f;
}
