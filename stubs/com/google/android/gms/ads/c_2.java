// Stand-in for the ads SDK's banner request, which no registry serves; a_2 is its builder.
package com.google.android.gms.ads;

public final class c_2 {

    private c_2() {
    }

    public static final class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
