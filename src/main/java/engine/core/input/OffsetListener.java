/*
 * The renderer implements this callback to follow launcher scrolling.
 */
package engine.core.input;

/**
 * Receives the launcher's scroll offset, 0 to 1 on each axis.
 */
public interface OffsetListener {
    void onOffsetChanged(float x, float y);
}
