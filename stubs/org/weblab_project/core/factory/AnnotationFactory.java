/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.factory;

import org.weblab_project.core.model.Annotation;
import org.weblab_project.core.model.Resource;

/**
 * Creates annotations.
 */
public class AnnotationFactory {

	/**
	 * @param resource the text or segment to annotate
	 * @return a new annotation, with a URI made from the resource's, added to its annotations
	 */
	public static Annotation createAndLinkAnnotation(final Resource resource) {
		final Annotation annotation = new Annotation(resource.getUri() + "/a" + resource.getAnnotation().size());
		resource.getAnnotation().add(annotation);
		return annotation;
	}
}
