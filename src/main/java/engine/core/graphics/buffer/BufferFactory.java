/*
 * Makes float buffers that GL can read vertex data from.
 */
package engine.core.graphics.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BufferFactory {

    /**
     * A direct buffer in the platform's byte order, as GL reads vertex data from it.
     */
    public static FloatBuffer createFloatBuffer(int floats) {
        // Four bytes per float: 300 floats take 1,200 bytes, room for 100 xyz points.
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
