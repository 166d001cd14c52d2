/*
 * Carries a raw Class reference as passed, returned unchanged by getType.
 */
package com.belriro.app.network.model;

public class TypeHolder {
    private Class type;

    public TypeHolder(Class type) {
        this.type = type;
    }

    public Class getType() {
        return type;
    }
}
