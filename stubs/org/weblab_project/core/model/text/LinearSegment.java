/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.model.text;

import org.weblab_project.core.model.Resource;

/**
 * A span of a text, between two character offsets.
 */
public class LinearSegment extends Resource {

	private final int start;

	private final int end;

	/**
	 * @param uri the URI of the segment
	 * @param start the offset of its first character
	 * @param end the offset after its last character
	 */
	public LinearSegment(final String uri, final int start, final int end) {
		super(uri);
		this.start = start;
		this.end = end;
	}

	/**
	 * @return the offset of its first character
	 */
	public int getStart() {
		return this.start;
	}

	/**
	 * @return the offset after its last character
	 */
	public int getEnd() {
		return this.end;
	}
}
