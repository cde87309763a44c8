/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.model;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;

/**
 * An annotation: a URI and the RDF statements committed to it.
 */
public class Annotation {

	private final String uri;

	private final Model model = ModelFactory.createDefaultModel();

	/**
	 * @param uri the URI of the annotation
	 */
	public Annotation(final String uri) {
		this.uri = uri;
	}

	/**
	 * @return the URI of the annotation
	 */
	public String getUri() {
		return this.uri;
	}

	/**
	 * @return the statements of the annotation
	 */
	public Model getModel() {
		return this.model;
	}
}
