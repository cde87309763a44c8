/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.exception;

/**
 * A checked failure of the library.
 */
public class WebLabCheckedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what failed
	 */
	public WebLabCheckedException(final String message) {
		super(message);
	}
}
