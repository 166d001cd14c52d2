package com.squareup.a;

import com.squareup.otto.Bus;

/** The app's event bus under its short name: Otto's Bus, with post, register and unregister as c, a and b. */
public class b_2 extends Bus {
    public void c(Object event) {
        post(event);
    }

    public void a(Object object) {
        register(object);
    }

    public void b(Object object) {
        unregister(object);
    }
}
