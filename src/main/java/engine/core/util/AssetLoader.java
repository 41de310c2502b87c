/*
 * Decodes an asset into a bitmap, turning a failed open into an unchecked exception.
 */
package engine.core.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {

    public static Bitmap loadBitmap(String name, AssetManager assets) {
        try (InputStream in = assets.open(name)) {
            // decodeStream returns null for data it can't decode, and the stream closes after
            // decoding.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new RuntimeException("cannot load asset " + name, e);
        }
    }
}
