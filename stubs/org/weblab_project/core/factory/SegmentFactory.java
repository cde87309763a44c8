/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.factory;

import org.weblab_project.core.model.text.LinearSegment;
import org.weblab_project.core.model.text.Text;

/**
 * Creates segments.
 */
public class SegmentFactory {

	/**
	 * @param text the text to segment
	 * @param start the offset of the first character
	 * @param end the offset after the last character
	 * @return the text's segment with these offsets, made and added to the text when it has none
	 */
	public static LinearSegment createAndLinkLinearSegment(final Text text, final int start, final int end) {
		for (final LinearSegment segment : text.getSegment())
			if (segment.getStart() == start && segment.getEnd() == end)
				return segment;
		final LinearSegment segment = new LinearSegment(text.getUri() + "/s" + text.getSegment().size(), start, end);
		text.getSegment().add(segment);
		return segment;
	}
}
