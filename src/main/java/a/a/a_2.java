package a.a;

import dagger.internal.Factory;

/** Dagger's Factory under its short name, whose get() is b(). */
public interface a_2<T> extends javax.a.a_2<T>, Factory<T> {
}
