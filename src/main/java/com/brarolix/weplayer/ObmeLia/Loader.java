/*
 * Holds a checked IOException subtype with no members of its own.
 */
package com.brarolix.weplayer.ObmeLia;

import java.io.IOException;

public final class Loader {

    public static final class UnexpectedLoaderException extends IOException {
    }
}
