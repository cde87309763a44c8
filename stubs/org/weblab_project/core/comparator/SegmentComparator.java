/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.comparator;

import java.util.Comparator;

import org.weblab_project.core.model.text.LinearSegment;

/**
 * Orders segments by start offset, then by end offset.
 */
public class SegmentComparator implements Comparator<LinearSegment> {

	@Override
	public int compare(final LinearSegment first, final LinearSegment second) {
		final int byStart = Integer.compare(first.getStart(), second.getStart());
		return byStart != 0 ? byStart : Integer.compare(first.getEnd(), second.getEnd());
	}
}
