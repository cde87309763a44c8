/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Something with a URI that annotations hang on: a text or one of its segments.
 */
public class Resource {

	private final String uri;

	private final List<Annotation> annotation = new ArrayList<Annotation>();

	/**
	 * @param uri the URI of the resource
	 */
	public Resource(final String uri) {
		this.uri = uri;
	}

	/**
	 * @return the URI of the resource
	 */
	public String getUri() {
		return this.uri;
	}

	/**
	 * @return the annotations of the resource, in the order they were linked
	 */
	public List<Annotation> getAnnotation() {
		return this.annotation;
	}
}
