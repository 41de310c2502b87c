// Stand-in for the ads SDK's banner listener, which no registry serves: a() loaded, a(int) failed with
// an error code; b(), c() and d() are the other banner events, which the stand-in banner never sends.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
