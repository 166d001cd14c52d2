/*
 * Has no state at all; only the type of an instance carries meaning.
 */
package com.belriro.app.network.model;

public class EmptyBody {
}
