/*
 * Checked exception with no message of its own, optionally wrapping an underlying Throwable as its
 * cause.
 */
package com.brarolix.weplayer.ObmeLia.exceptions;

public class InsideDrmManagerException extends Exception {

	public InsideDrmManagerException() {
		super();
	}

	public InsideDrmManagerException(final Throwable throwable) {
		super(throwable);
	}
}
