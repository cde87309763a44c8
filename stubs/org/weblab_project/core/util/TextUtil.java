/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.util;

import org.weblab_project.core.exception.WebLabCheckedException;
import org.weblab_project.core.model.text.LinearSegment;
import org.weblab_project.core.model.text.Text;

/**
 * Reads texts.
 */
public class TextUtil {

	/**
	 * @param text the text
	 * @param segment a segment of the text
	 * @return the content between the segment's offsets
	 * @throws WebLabCheckedException when the text has no content or the offsets fall outside it
	 */
	public static String getSegmentText(final Text text, final LinearSegment segment) throws WebLabCheckedException {
		final String content = text.getContent();
		if (content == null || segment.getStart() < 0 || segment.getStart() > segment.getEnd() || segment.getEnd() > content.length())
			throw new WebLabCheckedException("Segment " + segment.getUri() + " falls outside the content of " + text.getUri() + ".");
		return content.substring(segment.getStart(), segment.getEnd());
	}
}
