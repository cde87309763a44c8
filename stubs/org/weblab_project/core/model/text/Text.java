/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.model.text;

import java.util.ArrayList;
import java.util.List;

import org.weblab_project.core.model.Resource;

/**
 * A text: its content and the linear segments on it.
 */
public class Text extends Resource {

	private final String content;

	private final List<LinearSegment> segment = new ArrayList<LinearSegment>();

	/**
	 * @param uri the URI of the text
	 * @param content the content of the text, may be null
	 */
	public Text(final String uri, final String content) {
		super(uri);
		this.content = content;
	}

	/**
	 * @return the content of the text
	 */
	public String getContent() {
		return this.content;
	}

	/**
	 * @return the segments of the text
	 */
	public List<LinearSegment> getSegment() {
		return this.segment;
	}
}
