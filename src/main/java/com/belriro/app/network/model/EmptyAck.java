/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.belriro.app.network.model;

public class EmptyAck {
}
