/*
 * Memberless Serializable class; its instances carry no data.
 */
package com.belriro.app.api;

import java.io.Serializable;

public class EmptySerializable implements Serializable{
}
