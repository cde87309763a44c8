/*
 * Tests GateHelper's conversion of one fixed GATE document into annotations on a Text under
 * several settings. annotateDocument builds the document once for the class; each test then calls
 * convert, which writes the settings file, calls GateHelper.init to reload it and converts a fresh
 * Text, so convert must run before any assertion on a setting. The helpers instance, temp and
 * metas read the result back: typed instances, feature properties in the GATE_TEMP_NS namespace,
 * and the temp meta literals that old mode writes.
 */
package org.ow2.weblab.service.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gate.AnnotationSet;
import gate.Document;
import gate.Factory;
import gate.FeatureMap;
import gate.Gate;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.junit.BeforeClass;
import org.junit.Test;
import org.weblab_project.core.model.Annotation;
import org.weblab_project.core.model.text.Text;

/**
 * Converts one GATE document with the settings that each test writes to the gate.properties that
 * comes first on the test classpath.
 */
public class GateHelperTest {

	private static final String CONTENT = "Met John Smith in Paris today.";

	/**
	 * Written before each test's settings, which may override them: init only adds to the
	 * exclusion sets, and keeps verbose when it is absent.
	 */
	private static final String COMMON_SETTINGS = "gateAnnotationTypesToExclude=Token\ngateFeaturesToExlude=secret\nverbose=false\n";

	private static final String SERVICE_URI = "http://test/service";

	private static final Property REFERS_TO = ResourceFactory.createProperty("http://weblab-project.org/core/model/property/processing/refersTo");

	private static Document document;

	private static Integer personId;

	/**
	 * Starts GATE and annotates the document: Token (excluded), Location, then Person and Name on
	 * one span.
	 * @throws Exception when GATE fails
	 */
	@BeforeClass
	public static void annotateDocument() throws Exception {
		Gate.init();
		GateHelperTest.document = Factory.newDocument(GateHelperTest.CONTENT);
		final AnnotationSet annots = GateHelperTest.document.getAnnotations();
		// Token is listed in gateAnnotationTypesToExclude, so no test expects a segment at 0..3
		// ("Met").
		annots.add(0L, 3L, "Token", Factory.newFeatureMap());
		final FeatureMap location = Factory.newFeatureMap();
		location.put("kind", "city");
		// secret is an excluded feature and note has a null value; completeModeAddsTheKeptFeatures
		// checks that neither becomes a property.
		location.put("secret", "hidden");
		location.put("note", null);
		annots.add(18L, 24L, "Location", location);
		final FeatureMap person = Factory.newFeatureMap();
		person.put("gender", "male");
		// The id GATE gives Person is kept so the verbose test can look for it in the output.
		GateHelperTest.personId = annots.add(4L, 14L, "Person", person);
		// Name shares Person's span 4..14 ("John Smith"), so the tests expect one segment for both
		// and two segments in all, not three.
		annots.add(4L, 14L, "Name", Factory.newFeatureMap());
	}

	private static Text convert(final String settings, final String content) throws Exception {
		// Files.writeString replaces the whole file, so no setting carries over from an earlier
		// call; COMMON_SETTINGS comes first, so a later line with the same key wins when
		// java.util.Properties loads it.
		Files.writeString(Paths.get(GateHelperTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.resolve(GateHelper.PROPERTIES_FILE_NAME), GateHelperTest.COMMON_SETTINGS + settings);
		GateHelper.init();
		final Text text = new Text("weblab://test/text", content);
		// The same annotation set is converted each time, since annotateDocument runs once per
		// class.
		GateHelper.linkGateAnnotsToText(text, GateHelperTest.document.getAnnotations());
		return text;
	}

	/**
	 * @return the annotation holding the statements on the text's first segment, in any mode
	 */
	private static Annotation firstAnnotation(final Text text) {
		// In old mode the text gets no annotation of its own and the statements sit on segment
		// annotations, so an empty list on the text selects the first segment's first annotation.
		return text.getAnnotation().isEmpty() ? text.getSegment().get(0).getAnnotation().get(0) : text.getAnnotation().get(0);
	}

	private static Resource instance(final Model model, final String type) {
		// next() takes the first instance of the type and throws NoSuchElementException when there
		// is none, which fails the test.
		return model.listResourcesWithProperty(RDF.type, model.createResource(GateHelper.GATE_TYPE_BASE_URI + type)).next();
	}

	private static Property temp(final String name) {
		return ResourceFactory.createProperty(GateHelper.GATE_TEMP_NS + name);
	}

	private static Set<String> metas(final Model model) {
		// Each temp:meta object is read as a literal string such as gender=male; asLiteral throws
		// if an object is a resource.
		return model.listObjectsOfProperty(GateHelperTest.temp("meta")).mapWith((final RDFNode meta) -> meta.asLiteral().getString()).toSet();
	}

	@Test
	public void simpleModeAndFallbackWriteTypedLabelledInstancesOnSortedSegments() throws Exception {
		// unknown is not a known mode, and the test expects it to give the same output as simple.
		for (final String mode : new String[] { "simple", "unknown" }) {
			// The mode is set to old first, so the test passes only if init replaces the mode
			// rather than keeping a value from an earlier call.
			GateHelperTest.convert("annotationConversionMode=old", GateHelperTest.CONTENT);
			final Text text = GateHelperTest.convert("annotationConversionMode=" + mode, GateHelperTest.CONTENT);
			assertEquals(1, text.getAnnotation().size());
			// Two segments are expected because Token is excluded and Person and Name share 4..14.
			// Segment 0 must start at 4 even though Location was added before Person, which checks
			// that segments are sorted by offset.
			assertEquals(2, text.getSegment().size());
			assertEquals(4, text.getSegment().get(0).getStart());
			assertEquals(18, text.getSegment().get(1).getStart());
			final Model model = text.getAnnotation().get(0).getModel();
			final Resource person = GateHelperTest.instance(model, "Person");
			assertTrue(model.contains(model.getResource(text.getSegment().get(0).getUri()), GateHelperTest.REFERS_TO, person));
			assertEquals("John Smith", person.getProperty(RDFS.label).getString());
			final Resource location = GateHelperTest.instance(model, "Location");
			assertEquals("Paris", location.getProperty(RDFS.label).getString());
			// In simple mode, features such as kind are not written.
			assertFalse(location.hasProperty(GateHelperTest.temp("kind")));
		}
	}

	@Test
	public void completeModeAddsTheKeptFeatures() throws Exception {
		// In complete mode the label stays, and each kept feature is added as a GATE_TEMP_NS
		// property named after the feature.
		final Model model = GateHelperTest.convert("annotationConversionMode=complete", GateHelperTest.CONTENT).getAnnotation().get(0).getModel();
		final Resource location = GateHelperTest.instance(model, "Location");
		assertEquals("Paris", location.getProperty(RDFS.label).getString());
		assertEquals("city", location.getProperty(GateHelperTest.temp("kind")).getString());
		assertFalse(location.hasProperty(GateHelperTest.temp("secret")));
		assertFalse(location.hasProperty(GateHelperTest.temp("note")));
		assertEquals("male", GateHelperTest.instance(model, "Person").getProperty(GateHelperTest.temp("gender")).getString());
	}

	@Test
	public void oldModeReifiesFeaturesOnOneAnnotationPerSegment() throws Exception {
		final Text text = GateHelperTest.convert("annotationConversionMode=old", GateHelperTest.CONTENT);
		// Old mode writes nothing on the text itself; each segment gets one annotation.
		assertTrue(text.getAnnotation().isEmpty());
		assertEquals(1, text.getSegment().get(0).getAnnotation().size());
		final Model model = text.getSegment().get(0).getAnnotation().get(0).getModel();
		// Person and Name share one annotation on segment 0. Only Person has a feature, so the
		// metas are exactly gender=male, and the next check finds Name's type statement on the
		// same segment.
		assertEquals(Set.of("gender=male"), GateHelperTest.metas(model));
		assertTrue(model.contains(model.getResource(text.getSegment().get(0).getUri()), GateHelperTest.temp("type"), "Name"));
		assertEquals(Set.of("kind=city"), GateHelperTest.metas(text.getSegment().get(1).getAnnotation().get(0).getModel()));
	}

	@Test
	public void verboseWritesIdsAndServiceUriGivesProducerInEachMode() throws Exception {
		// Starts with a newline because convert's argument puts the mode line before these
		// settings.
		final String settings = "\nverbose=true\naddProducedByThisServiceURI=" + GateHelperTest.SERVICE_URI;
		for (final String mode : new String[] { "complete", "old" }) {
			final Annotation annot = GateHelperTest.firstAnnotation(GateHelperTest.convert("annotationConversionMode=" + mode + settings, GateHelperTest.CONTENT));
			final Model model = annot.getModel();
			assertTrue(model.contains(model.getResource(annot.getUri()), model.createProperty("http://weblab-project.org/core/model/property/processing/isProducedBy"),
					model.getResource(GateHelperTest.SERVICE_URI)));
			// The id may appear as a temp:nodeId literal or as a gateAnnotId=<id> meta, so one
			// check covers both modes.
			assertTrue(model.contains(null, GateHelperTest.temp("nodeId"), GateHelperTest.personId.toString())
					|| GateHelperTest.metas(model).contains("gateAnnotId=" + GateHelperTest.personId));
		}
	}

	@Test
	public void limitStopsAfterTheNextKeptAnnotationAndKeepsIt() throws Exception {
		for (final String mode : new String[] { "complete", "old" }) {
			// With maxNumberOfAnnots=0 one kept annotation is still converted. The single segment
			// is expected at 18, Location's start, because Location was the first annotation added
			// after the excluded Token.
			final Text text = GateHelperTest.convert("annotationConversionMode=" + mode + "\nmaxNumberOfAnnots=0", GateHelperTest.CONTENT);
			assertEquals(1, text.getSegment().size());
			assertEquals(18, text.getSegment().get(0).getStart());
			assertFalse(GateHelperTest.firstAnnotation(text).getModel().isEmpty());
			// none is not a number, and the test expects it to set no limit, giving both segments.
			assertEquals(2, GateHelperTest.convert("annotationConversionMode=" + mode + "\nmaxNumberOfAnnots=none", GateHelperTest.CONTENT).getSegment().size());
		}
	}

	@Test
	public void segmentOutsideTheContentKeepsItsTypeButNoLabel() throws Exception {
		// Cutting the content to 20 characters leaves "Met John Smith in Pa". Location's span,
		// which ends at 24, then falls outside the content, while Person's 4..14 stays inside.
		final Text text = GateHelperTest.convert("annotationConversionMode=simple", GateHelperTest.CONTENT.substring(0, 20));
		final Model model = text.getAnnotation().get(0).getModel();
		final Resource location = GateHelperTest.instance(model, "Location");
		// Segment 1 still exists and refers to a typed Location, but no label could be read for
		// it.
		assertTrue(model.contains(model.getResource(text.getSegment().get(1).getUri()), GateHelperTest.REFERS_TO, location));
		assertFalse(location.hasProperty(RDFS.label));
	}
}
