/*
 * Declares no fields or methods; its instances carry no data.
 */
package com.belriro.app.api;

public class EmptyMarker {
}
