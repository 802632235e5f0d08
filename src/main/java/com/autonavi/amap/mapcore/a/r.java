package com.autonavi.amap.mapcore.a;

import javax.microedition.khronos.opengles.GL10;

public interface r {
    void a();

    void a(float value);

    void a(GL10 gl);

    void a(boolean flag);

    boolean a(r other);

    void b();

    void b(boolean flag);

    String c();

    void c(boolean flag);

    float d();

    boolean e();

    int f();

    void g();

    void h();

    void i();
}
