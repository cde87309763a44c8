/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.helper;

import org.weblab_project.core.model.Annotation;

/**
 * Gives RDF helpers.
 */
public class RDFHelperFactory {

	/**
	 * @param annotation the annotation to write into
	 * @return a helper that writes into it, in auto-commit mode
	 */
	public static PoKHelperExtended getPoKHelperExtended(final Annotation annotation) {
		return new PoKHelperExtended(annotation);
	}
}
