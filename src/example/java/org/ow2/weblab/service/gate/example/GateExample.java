/*
 * Loads the GATE XML file named by the first argument as a GATE document, copies its text into a
 * Text, has GateHelper turn the document's "Original markups" annotations into annotations on that
 * Text and its segments, and prints each annotation's RDF to standard output. GATE is initialised
 * before any resource is created, and GateHelper.init is called before the conversion, as the test
 * also does before each conversion.
 */
package org.ow2.weblab.service.gate.example;

import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;

import java.io.File;

import org.ow2.weblab.service.gate.GateHelper;
import org.weblab_project.core.model.Annotation;
import org.weblab_project.core.model.text.LinearSegment;
import org.weblab_project.core.model.text.Text;

/**
 * Converts the markup of a GATE XML file into annotations on a Text and prints them.
 */
public class GateExample {

	/**
	 * @param args the path of a GATE XML file
	 * @throws Exception when GATE cannot start or read the file
	 */
	public static void main(final String[] args) throws Exception {
		Gate.init();
		final FeatureMap params = Factory.newFeatureMap();
		// With no argument, args[0] throws ArrayIndexOutOfBoundsException after GATE has started
		// and before any document exists.
		params.put(Document.DOCUMENT_URL_PARAMETER_NAME, new File(args[0]).toURI().toURL());
		// Declaring text/xml makes GATE parse the file as XML, which puts its tags into the
		// "Original markups" set read below.
		params.put(Document.DOCUMENT_MIME_TYPE_PARAMETER_NAME, "text/xml");
		final Document document = (Document) Factory.createResource("gate.corpora.DocumentImpl", params);
		// The Text gets the content GATE extracted, so the offsets of GATE's annotations apply to
		// this string.
		final Text text = new Text("weblab://example/text", document.getContent().toString());
		GateHelper.init();
		GateHelper.linkGateAnnotsToText(text, document.getAnnotations("Original markups"));
		// Annotations on the text itself are printed first, then each segment's, in the list order
		// of text.getSegment().
		GateExample.print(text.getUri(), text.getAnnotation());
		for (final LinearSegment segment : text.getSegment()) {
			System.out.println("Segment " + segment.getUri() + " [" + segment.getStart() + ", " + segment.getEnd() + "]");
			GateExample.print(segment.getUri(), segment.getAnnotation());
		}
	}

	private static void print(final String uri, final Iterable<Annotation> annotations) {
		for (final Annotation annotation : annotations) {
			System.out.println("Annotation " + annotation.getUri() + " on " + uri);
			// Jena writes the model in abbreviated RDF/XML; System.out is left open for the next
			// annotation.
			annotation.getModel().write(System.out, "RDF/XML-ABBREV");
		}
	}
}
