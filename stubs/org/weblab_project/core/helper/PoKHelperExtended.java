/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.helper;

import java.util.List;
import java.util.Map;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.vocabulary.RDF;
import org.weblab_project.core.model.Annotation;

/**
 * A PoKHelper that also writes reified statements.
 */
public class PoKHelperExtended extends PoKHelper {

	/**
	 * @param annotation the annotation to write into
	 */
	public PoKHelperExtended(final Annotation annotation) {
		super(annotation);
	}

	/**
	 * Writes the statement and describes it as the resource reifUri, with the given statements on it.
	 * @param subject the subject URI
	 * @param predicate the predicate URI
	 * @param literal the object literal
	 * @param literalMetas predicate URIs to literals, stated on reifUri
	 * @param resourceMetas predicate URIs to resource URIs, stated on reifUri
	 * @param otherResourceMetas predicate URIs to resource URIs, stated on reifUri
	 * @param reifUri the URI of the statement's description
	 */
	public void createLitStatReif(final String subject, final String predicate, final String literal, final Map<String, String> literalMetas,
			final Map<String, String> resourceMetas, final Map<String, String> otherResourceMetas, final String reifUri) {
		final Literal object = this.pending.createLiteral(literal);
		this.pending.createResource(reifUri).addProperty(RDF.type, RDF.Statement).addProperty(RDF.subject, this.pending.createResource(subject))
				.addProperty(RDF.predicate, this.pending.createProperty(predicate)).addProperty(RDF.object, object);
		for (final Map.Entry<String, String> meta : literalMetas.entrySet())
			this.createLitStat(reifUri, meta.getKey(), meta.getValue());
		for (final Map<String, String> metas : List.of(resourceMetas, otherResourceMetas))
			for (final Map.Entry<String, String> meta : metas.entrySet())
				this.createResStat(reifUri, meta.getKey(), meta.getValue());
		this.add(subject, predicate, object);
	}
}
