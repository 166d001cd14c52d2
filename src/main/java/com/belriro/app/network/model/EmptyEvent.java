/*
 * Holds no fields; each instance conveys nothing except that it is of this type.
 */
package com.belriro.app.network.model;

public class EmptyEvent {
}
