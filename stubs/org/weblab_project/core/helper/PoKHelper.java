/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.helper;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.RDFNode;
import org.weblab_project.core.model.Annotation;

/**
 * Writes RDF statements into an annotation. With auto-commit off, they reach it at commit.
 */
public class PoKHelper {

	private final Annotation annotation;

	/**
	 * The statements and prefixes not yet committed.
	 */
	protected final Model pending = ModelFactory.createDefaultModel();

	private boolean autoCommit = true;

	/**
	 * @param annotation the annotation to write into
	 */
	public PoKHelper(final Annotation annotation) {
		this.annotation = annotation;
	}

	/**
	 * @param subject the subject URI
	 * @param predicate the predicate URI
	 * @param resource the object URI
	 */
	public void createResStat(final String subject, final String predicate, final String resource) {
		this.add(subject, predicate, this.pending.createResource(resource));
	}

	/**
	 * @param subject the subject URI
	 * @param predicate the predicate URI
	 * @param literal the object literal
	 */
	public void createLitStat(final String subject, final String predicate, final String literal) {
		this.add(subject, predicate, this.pending.createLiteral(literal));
	}

	/**
	 * @param prefix the prefix
	 * @param uri the namespace it stands for
	 */
	public void setNSPrefix(final String prefix, final String uri) {
		this.pending.setNsPrefix(prefix, uri);
		this.autoCommit();
	}

	/**
	 * @param autoCommit whether each statement is committed at once
	 */
	public void setAutoCommitMode(final boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	/**
	 * Adds the pending statements and prefixes to the annotation.
	 */
	public void commit() {
		this.annotation.getModel().add(this.pending).setNsPrefixes(this.pending);
		this.pending.removeAll();
	}

	/**
	 * Adds a statement, then commits in auto-commit mode.
	 * @param subject the subject URI
	 * @param predicate the predicate URI
	 * @param object the object
	 */
	protected void add(final String subject, final String predicate, final RDFNode object) {
		this.pending.add(this.pending.createResource(subject), this.pending.createProperty(predicate), object);
		this.autoCommit();
	}

	private void autoCommit() {
		if (this.autoCommit)
			this.commit();
	}
}
