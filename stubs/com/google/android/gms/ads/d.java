// Stand-in for the ads SDK's banner size, which no registry serves: e is the standard 320 x 50 dp banner.
package com.google.android.gms.ads;

public final class d {
    public static final d e = new d(320, 50);

    final int width;
    final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
