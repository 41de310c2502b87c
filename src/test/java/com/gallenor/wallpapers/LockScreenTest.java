/*
 * Starts LockerActivity2 under Robolectric with a render style saved in the settings preferences,
 * pulls its renderer out by reflection, and drives that renderer with a GL10 proxy while
 * ShadowGLES20 records what reaches GLES20. lockScreenRenderer must run before text or draw,
 * because both use the activity or renderer it returns. draw runs surface creation, resize and one
 * frame, in that order, then reads the point count the shadow kept. The tests check the time, date
 * and battery text, the square renderer's point counts and uniforms, and that the hex renderer's
 * vertices stay within its bound.
 */
package com.gallenor.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenor.wallpapers.lockscreen.BatteryIconView;
import com.gallenor.wallpapers.lockscreen.LockerActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

import engine.gl.render.SceneRenderer;
import engine.gl.view.surface.GLRendererView;

/**
 * Routes GLES20 calls to ShadowGLES20, so the renderer runs without a GL context and its draw
 * calls can be read back.
 */
@Config(shadows = ShadowGLES20.class)
public class LockScreenTest extends AppTestBase {
    /**
     * The proxy answers every GL10 call with null, so no real GL10 is needed; everything the tests
     * check comes through GLES20 and the shadow instead.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> null);
    private LockerActivity2 activity;

    private SceneRenderer lockScreenRenderer(int renderStyle) throws Exception {
        // Uses commit rather than apply, so the style is written synchronously before the activity
        // built next reads it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("render_style", renderStyle).commit();
        activity = Robolectric.buildActivity(LockerActivity2.class).setup().get();
        idle();
        // Fails early when the root's first child is not the GL view.
        assertTrue(((ViewGroup) activity.findViewById(R.id.c_root)).getChildAt(0) instanceof GLRendererView);
        // Reads the private renderer field by reflection, so renaming that field in
        // LockerActivity2 breaks these tests.
        return (SceneRenderer) field(LockerActivity2.class, "renderer").get(activity);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTimeDateAndBattery() throws Exception {
        battery(57, BatteryManager.BATTERY_STATUS_CHARGING);
        lockScreenRenderer(0);
        // Hours and minutes, two digits each, on separate lines, whatever the clock reads.
        assertTrue(text(R.id.c_locker_time).matches("\\d\\d\\n\\d\\d"));
        assertEquals(new SimpleDateFormat("EEE, MMMM d").format(new Date()), text(R.id.c_locker_date));
        assertEquals("57%", text(R.id.c_locker_battery_str));
        // The icon keeps the level as a fraction, so 57 percent gives progress 0.57; the value is
        // read by reflection from the private field.
        assertEquals(0.57f, field(BatteryIconView.class, "progress")
                .getFloat(activity.findViewById(R.id.c_locker_battery_icon)), 1e-6);
    }

    /**
     * Runs the callbacks in the order a GL surface would. The count is static and never reset, so
     * if this frame draws no points it still holds the previous call's count.
     */
    private int draw(SceneRenderer renderer, int width, int height) {
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
        renderer.onDrawFrame(gl);
        return ShadowGLES20.drawnPoints;
    }

    @Test
    public void squareRendererDrawsTheWholeGridAndAnimates() throws Exception {
        SceneRenderer renderer = lockScreenRenderer(1);
        assertTrue(renderer instanceof SquarePixelRenderer);
        // Detail level 1 gives spacing 32, doubled to 64: 1080 / 64 + 0.5 = 17.375 px a point, so
        // 37 columns and 66 rows each side; 1920 / 64 + 0.5 = 30.5 px gives 37 and 21.
        assertEquals(133 * 75, draw(renderer, 1080, 1920));
        // The counts are rows and columns each side plus the centre line: 133 = 2 × 66 + 1 and 75
        // = 2 × 37 + 1 in portrait, and 43 = 2 × 21 + 1 in landscape.
        assertEquals(43 * 75, draw(renderer, 1920, 1080));

        // The shadow keeps only the last value set for each uniform name, so this is the time sent
        // by the landscape frame.
        float time = ShadowGLES20.uniforms.get("u_Time");
        // Moves the Robolectric clock on half a second, so the next frame must send a larger
        // u_Time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        renderer.onOffsetChanged(0.5f, 0);
        renderer.onDrawFrame(gl);
        assertTrue(ShadowGLES20.uniforms.get("u_Time") > time);
        // The surface was last sized 1920 wide by 1080 high, so an offset of 0.5 is expected as
        // 0.5 × 1080 / 1920 = 0.28125.
        assertEquals(0.5f * 1080 / 1920, ShadowGLES20.uniforms.get("u_Scroll"), 1e-6);
    }

    @Test
    public void hexRendererDrawsOnlyThePointsInsideItsClipBound() throws Exception {
        SceneRenderer renderer = lockScreenRenderer(0);
        assertTrue(renderer instanceof HexPixelRenderer);
        for (int[] size : new int[][] {{1080, 1920}, {1920, 1080}}) {
            int points = draw(renderer, size[0], size[1]);
            // The buffer holds three floats a point, so capacity / 3 is every point built; the
            // clip must drop some but not all of them.
            assertTrue(points > 0 && points < ShadowGLES20.vertices.capacity() / 3);
            // Spacing 32 gives a step of 2 / 32; points further than one past it are dropped.
            for (int i = 0; i < points * 3; i++) {
                // Every float must lie within 1 + 2 / 32 = 1.0625 of zero.
                assertTrue(Math.abs(ShadowGLES20.vertices.get(i)) <= 2f / 32 + 1f);
            }
        }
    }
}
