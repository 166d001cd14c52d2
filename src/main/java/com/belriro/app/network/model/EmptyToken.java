/*
 * Holds no state; its type alone is the only information an instance carries.
 */
package com.belriro.app.network.model;

public class EmptyToken {
}
