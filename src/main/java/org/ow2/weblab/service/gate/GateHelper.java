package org.ow2.weblab.service.gate;

import gate.AnnotationSet;
import gate.FeatureMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.weblab_project.core.comparator.SegmentComparator;
import org.weblab_project.core.exception.WebLabCheckedException;
import org.weblab_project.core.factory.AnnotationFactory;
import org.weblab_project.core.factory.SegmentFactory;
import org.weblab_project.core.helper.PoKHelper;
import org.weblab_project.core.helper.PoKHelperExtended;
import org.weblab_project.core.helper.RDFHelperFactory;
import org.weblab_project.core.model.Annotation;
import org.weblab_project.core.model.text.LinearSegment;
import org.weblab_project.core.model.text.Text;
import org.weblab_project.core.properties.PropertiesLoader;
import org.weblab_project.core.util.TextUtil;

/**
 * Converts GATE annotations into WebLab annotations on a Text. The static settings below are
 * filled by init, which must run first: before it, both modes are off and the annotation limit is
 * 0.
 */
public class GateHelper {

	public static final String GATE_TEMP_NS = "http://weblab-project.org/core/model/property/processing/temp/gate/";
	
	public static final String GATE_TEMP_NS_PREFIX = "tempGate";
	
	public static final String GATE_TYPE_BASE_URI = "http://gate.ac.uk/gatemodel#";

	/**
	 * Shared immutable map passed as the unused maps of every reified statement.
	 */
	private static final Map<String, String> EMPTY_MAP = Collections.emptyMap();
	
	public static final String PROPERTIES_FILE_NAME = "gate.properties";

	public static final String EXCLUSION_PROPERTY = "gateAnnotationTypesToExclude";
	
	public static final String FEATURE_EXCLUSION_PROPERTY = "gateFeaturesToExlude";
	
	public static final String SERVICE_URI_PROPERTY = "addProducedByThisServiceURI";
	
	public static final String MAX_ANNOTS_PROPERTY = "maxNumberOfAnnots";
	
	public static final String PROCESSING_MODE_PROPERTY = "annotationConversionMode";

	@Deprecated
	public static final String OLD_PROCESSING_MODE = "old";

	public static final String SIMPLE_PROCESSING_MODE = "simple";
	
	public static final String COMPLETE_PROCESSING_MODE = "complete";
	
	public static final String VERBOSE_PROPERTY = "verbose";

	/**
	 * Filled only by init. Values are the split entries of the property, not trimmed.
	 */
	private static Set<String> EXCLUDED_ANNOTATIONS = new HashSet<String>();

	private static Set<String> EXCLUDED_FEATURES = new HashSet<String>();
	
	@Deprecated
	private static boolean OLD_MODE;
	
	private static boolean ADD_FEATURES;
	
	private static boolean ADD_IDS;
	
	private static String SERVICE_URI;
	
	/**
	 * With the limit at n, the loops break after the (n+1)th kept annotation has been written.
	 */
	private static int MAX_NUMBER_OF_ANNOTS;

	// old values
	@Deprecated
	public static final String GATE_TEMP_ANNOTATION_TYPE = GateHelper.GATE_TEMP_NS + "type";
	
	// old values
	@Deprecated
	public static final String GATE_TEMP_ANNOTATION_META = GateHelper.GATE_TEMP_NS + "meta";
	

	/**
	 * Link all the annotations of the GATE document to the associated text
	 * @param text The {@link Text} of a Media Unit
	 * @param annots The GATE annotations
	 */
	public static void linkGateAnnotsToText(Text text, AnnotationSet annots) {
		// Counts only annotations whose type is not excluded, so excluded types never use up the
		// limit.
		int nbAnnots = 0;
		if(GateHelper.OLD_MODE){
			// Keyed by segment URI, so annotations whose segments get the same URI share one
			// WebLab annotation.
			Map<String, Annotation> annotated = new HashMap<String, Annotation>();
			for(final gate.Annotation annot : annots){
				if(!EXCLUDED_ANNOTATIONS.contains(annot.getType())){
					nbAnnots++;
					GateHelper.linkGateAnnotToText(text, annot, annotated);
					if(nbAnnots > GateHelper.MAX_NUMBER_OF_ANNOTS){
						final Log logger = LogFactory.getLog(GateHelper.class);
						logger.warn("Too many annotations created on a single media-unit (" + nbAnnots + "). Return as it is.");
						break;
					}
				}
			}
		}else{
			// Complete and simple modes put every statement on one annotation of the whole text,
			// committed once after the loop.
			final Annotation wlAnnot = AnnotationFactory.createAndLinkAnnotation(text);
			PoKHelperExtended pokhe = RDFHelperFactory.getPoKHelperExtended(wlAnnot);
			pokhe.setAutoCommitMode(false);
			pokhe.setNSPrefix("wlp", "http://weblab-project.org/core/model/property/processing/");
			// The temp prefix is registered only when feature or id properties in that namespace
			// can be written.
			if(GateHelper.ADD_IDS || GateHelper.ADD_FEATURES)
				pokhe.setNSPrefix(GateHelper.GATE_TEMP_NS_PREFIX, GateHelper.GATE_TEMP_NS);
			if(GateHelper.SERVICE_URI != null)
				pokhe.createResStat(wlAnnot.getUri(), "http://weblab-project.org/core/model/property/processing/isProducedBy", GateHelper.SERVICE_URI);
			for(final gate.Annotation gateAnnot : annots)
				if(!EXCLUDED_ANNOTATIONS.contains(gateAnnot.getType())){
					nbAnnots++;
					linkGateAnnotToText(text, gateAnnot, pokhe);
					if(nbAnnots > GateHelper.MAX_NUMBER_OF_ANNOTS){
						final Log logger = LogFactory.getLog(GateHelper.class);
						logger.warn("Too many annotations created on a single media-unit (" + nbAnnots + "). Return as it is.");
						break;
					}
				}
			// Reached after a break too, so statements written before the limit are kept.
			pokhe.commit();
		}
		// Segments are added to the text in GATE iteration order, so they are re-sorted here.
		Collections.sort(text.getSegment(), new SegmentComparator());
	}
	
	/**
	 * Link a GATE annotation to the associated segment and store all features as relation on the gate annotation URI 
	 * @param text the text of which the annotation should refer
	 * @param annotGate the gate annotation which should be linked
	 * @param pokh the pok helper that will filled to store the links ans metas
	 */
	private static void linkGateAnnotToText(Text text, gate.Annotation annotGate, PoKHelper pokh){
		final LinearSegment segment = SegmentFactory.createAndLinkLinearSegment(text, annotGate.getStartNode().getOffset().intValue(),
				annotGate.getEndNode().getOffset().intValue());
		// Type, nanoTime and hashCode together keep instance URIs of equal types apart, e.g.
		// "weblab:gateInstance/Person/123456789/42".
		final String instanceURI = "weblab:gateInstance/"+annotGate.getType()+"/"+System.nanoTime()+"/"+annotGate.hashCode();
		final String typeURI = GateHelper.GATE_TYPE_BASE_URI+annotGate.getType();
		pokh.createResStat(instanceURI, "http://www.w3.org/1999/02/22-rdf-syntax-ns#type", typeURI);
		pokh.createResStat(segment.getUri(), "http://weblab-project.org/core/model/property/processing/refersTo", instanceURI);
		String label;
		try {
			// A failed extraction only drops the label; the segment and type statements above are
			// kept.
			label = TextUtil.getSegmentText(text, segment);
		} catch (WebLabCheckedException wlce) {
			final Log logger = LogFactory.getLog(GateHelper.class);
			logger.warn("Unable to retrieve text at segment: "+segment.getUri(), wlce);
			label = "";
		}
		// Blank labels are not written; stored labels are trimmed.
		if(!label.trim().isEmpty())
			pokh.createLitStat(instanceURI, "http://www.w3.org/2000/01/rdf-schema#label", label.trim());
		
		if(GateHelper.ADD_FEATURES){
			final FeatureMap featureMap = annotGate.getFeatures();
			if(featureMap != null && !featureMap.isEmpty()){
				// store features
				for(Object key : featureMap.keySet())
					if(key instanceof String){
						// Keys are trimmed before the exclusion check, so exclusion entries must
						// be written without surrounding spaces.
						final String name = ((String)key).trim();
						if(!EXCLUDED_FEATURES.contains(name)){
							Object featureValue = featureMap.get(key);
							// Null feature values are skipped rather than written as empty
							// literals.
							if(featureValue != null)
								pokh.createLitStat(instanceURI, GateHelper.GATE_TEMP_NS+name, featureValue.toString());
						}
					}else{
						final Log logger = LogFactory.getLog(GateHelper.class);
						logger.warn("Unable to create feature from key '"+key+"' on gate annotation type '"+annotGate.getType()+"'.");
					}
			}
		}
		if(GateHelper.ADD_IDS){
			pokh.createLitStat(instanceURI, GateHelper.GATE_TEMP_NS+"nodeId", annotGate.getId().toString());
			pokh.createLitStat(instanceURI, GateHelper.GATE_TEMP_NS+"startNodeId", annotGate.getStartNode().getId().toString());
			pokh.createLitStat(instanceURI, GateHelper.GATE_TEMP_NS+"endNodeId", annotGate.getEndNode().getId().toString());
			// don't care about end node offset... → annotation end offset
			// don't care about start node offset... → annotation start offset
		}
	}

	/**
	 * Link a GATE annotation to the associated segment and create relation on this segment uri corresponding to each feature-value pair
	 * @param text the text of which the annotation should refer
	 * @param annotGate the gate annotation which should be linked
	 * @param annotated a map used to retrieve already created annotation for a segment
	 */
	private static void linkGateAnnotToText(Text text, gate.Annotation annotGate, Map<String, Annotation> annotated){
		final LinearSegment segment = SegmentFactory.createAndLinkLinearSegment(text, annotGate.getStartNode().getOffset().intValue(),
				annotGate.getEndNode().getOffset().intValue());
		PoKHelperExtended pokHelper;
		// Reuses the annotation already made for this segment URI, so its prefixes and producer
		// statement are set once.
		if(annotated.containsKey(segment.getUri())){
			final Annotation annot = annotated.get(segment.getUri());
			pokHelper = RDFHelperFactory.getPoKHelperExtended(annot);
			pokHelper.setAutoCommitMode(false);
		}else{
			final Annotation annot = AnnotationFactory.createAndLinkAnnotation(segment);
			annotated.put(segment.getUri(), annot);

			pokHelper = RDFHelperFactory.getPoKHelperExtended(annot);
			pokHelper.setAutoCommitMode(false);
			pokHelper.setNSPrefix(GateHelper.GATE_TEMP_NS_PREFIX, GateHelper.GATE_TEMP_NS);
			if(GateHelper.SERVICE_URI != null){
				pokHelper.setNSPrefix("wlp", "http://weblab-project.org/core/model/property/processing/");
				pokHelper.createResStat(annot.getUri(), "http://weblab-project.org/core/model/property/processing/isProducedBy", GateHelper.SERVICE_URI);
			}
		}
		// Each call commits its own helper, unlike the complete mode's single commit.
		reifyMetas(annotGate, segment.getUri(), pokHelper);
		pokHelper.commit();
	}
	
	/**
	 * Transform the features from GATE to reified literals statements.
	 * <p><em>NB: this method does not commit.</em></p>
	 * @param annotGate the annotation GATE to be reified
	 * @param subject the uri of the subject of the newly created meta
	 * @param pokHE the handle on the Pok managing the metas creation
	 */
	@SuppressWarnings("deprecation")
	private static void reifyMetas(gate.Annotation annotGate, String subject, PoKHelperExtended pokHE){
		// generate a uri for the single gate annotation and the reified statement
		final String reifURI = "weblab:gateAnnot/"+annotGate.getType()+"/"+System.nanoTime()+"/"+annotGate.hashCode();
		// Tracks whether any reified statement was written, to decide on the fallback type
		// literal.
		boolean reified = false;
		final FeatureMap featureMap = annotGate.getFeatures();
		if(featureMap != null && !featureMap.isEmpty()){
			// store features
			for(Object key : featureMap.keySet())
				if(key instanceof String){
					final String name = ((String)key).trim();
					if(!EXCLUDED_FEATURES.contains(name)){
						Object featureValue = featureMap.get(key);
						if(featureValue != null){
							// Every feature becomes one reified statement "key=value", e.g.
							// "kind=person", all under the same reifURI.
							reifyLiteralMeta(subject, annotGate.getType(), name+"="+featureValue.toString(), pokHE, reifURI);
							reified = true;
						}
					}
				}else{
					final Log logger = LogFactory.getLog(GateHelper.class);
					logger.warn("Unable to create feature from key '"+key+"' on gate annotation type '"+annotGate.getType()+"'.");
				}
		}
		if(GateHelper.ADD_IDS){
			reifyLiteralMeta(subject, annotGate.getType(), "gateStartNode="+annotGate.getStartNode().getId().toString(), pokHE, reifURI);
			reifyLiteralMeta(subject, annotGate.getType(), "gateEndNode="+annotGate.getEndNode().getId().toString(), pokHE, reifURI);
			reifyLiteralMeta(subject, annotGate.getType(), "gateAnnotId="+annotGate.getId().toString(), pokHE, reifURI);
			// don't care about end node offset... → annotation end offset
			// don't care about start node offset... → annotation start offset
			reified = true;
		}
		// Only annotations with no kept feature and no ids still record their type, as a plain
		// literal.
		if(!reified){// if nothing was reified (empty feature map) do we at least save the type of the annotation ?
			pokHE.createLitStat(subject, GateHelper.GATE_TEMP_ANNOTATION_TYPE, annotGate.getType());
		}
	}
	
	/**
	 * Helper method to create a literal reified meta-data.
	 * <p><em>NB: this method does not commit.</em></p>
	 * @param subject the subject of the statement
	 * @param object the reified value to set
	 * @param reifiedLiteral the part of the literal that must be the literal of the reified statement
	 * @param pokHE the handle on the Pok managing the metas creation
	 * @param reifURI the URI of the reified statement
	 */
	@SuppressWarnings("deprecation")
	private static void reifyLiteralMeta(String subject, String object, String reifiedLiteral, PoKHelperExtended pokHE, String reifURI){
		// Puts the literal under the old meta property; the statement's value is the GATE type.
		final Map<String, String> properFeatures = new HashMap<String, String>(1);
		properFeatures.put(GateHelper.GATE_TEMP_ANNOTATION_META, reifiedLiteral);
		pokHE.createLitStatReif(subject, GateHelper.GATE_TEMP_ANNOTATION_TYPE, object,
				properFeatures, EMPTY_MAP, EMPTY_MAP, reifURI);
	}
	
	/**
	 * Initiate the Excluded annotation set from the properties of the service
	 */
	public static void init(){
		// Every setting read here is optional; missing ones fall back as shown below.
		final Map<String, String> props = PropertiesLoader.loadProperties(GateHelper.PROPERTIES_FILE_NAME);
		
		final String excludedString = props.get(GateHelper.EXCLUSION_PROPERTY);
		final String excludedFeaturesString = props.get(GateHelper.FEATURE_EXCLUSION_PROPERTY);
		final String processingMode = props.get(GateHelper.PROCESSING_MODE_PROPERTY);
		final String verboseMode = props.get(GateHelper.VERBOSE_PROPERTY);
		final String maxNumberOfAnnotsString = props.get(GateHelper.MAX_ANNOTS_PROPERTY);
		
		GateHelper.SERVICE_URI = props.get(GateHelper.SERVICE_URI_PROPERTY);
		
		// Entries are added to the existing sets, so calling init again keeps earlier exclusions.
		if(excludedString != null && !excludedString.isEmpty())
			GateHelper.EXCLUDED_ANNOTATIONS.addAll(Arrays.asList(excludedString.split(";")));
		else{
			final Log logger = LogFactory.getLog(GateHelper.class);
			logger.warn("No "+GateHelper.EXCLUSION_PROPERTY+" property found in "+GateHelper.PROPERTIES_FILE_NAME+" file; nothing will be skipped.");
		}
		if(excludedFeaturesString != null && !excludedFeaturesString.isEmpty())
			GateHelper.EXCLUDED_FEATURES.addAll(Arrays.asList(excludedFeaturesString.split(";")));
		else{
			final Log logger = LogFactory.getLog(GateHelper.class);
			logger.warn("No "+GateHelper.FEATURE_EXCLUSION_PROPERTY+" property found in "+GateHelper.PROPERTIES_FILE_NAME+" file; nothing will be skipped.");
		}
		// Mode names match ignoring case. Old mode always stores features.
		if(GateHelper.OLD_PROCESSING_MODE.equalsIgnoreCase(processingMode)){
			GateHelper.OLD_MODE = true;
			GateHelper.ADD_FEATURES = true;
		}else if (GateHelper.SIMPLE_PROCESSING_MODE.equalsIgnoreCase(processingMode)){
			GateHelper.OLD_MODE = false;
			GateHelper.ADD_FEATURES = false;
		}else if (GateHelper.COMPLETE_PROCESSING_MODE.equalsIgnoreCase(processingMode)){
			GateHelper.OLD_MODE = false;
			GateHelper.ADD_FEATURES = true;
		}else{
			final Log logger = LogFactory.getLog(GateHelper.class);
			logger.warn("No "+GateHelper.PROCESSING_MODE_PROPERTY+" property found in "+GateHelper.PROPERTIES_FILE_NAME+" file; "
					+"SimpleMode will be used.");
			GateHelper.OLD_MODE = false;
			GateHelper.ADD_FEATURES = false;
		}
		// Left unchanged when absent; any value other than "true" (ignoring case) turns ids off.
		if(verboseMode != null)
			GateHelper.ADD_IDS = Boolean.parseBoolean(verboseMode);
		
		if(maxNumberOfAnnotsString != null){
			try{	
				// Zero or negative values are accepted as they are.
				GateHelper.MAX_NUMBER_OF_ANNOTS = Integer.parseInt(maxNumberOfAnnotsString);
			}catch(final NumberFormatException nfe){
				final Log logger = LogFactory.getLog(GateHelper.class);
				logger.warn("Unable to parse maxNumberOfSegments property: '"+maxNumberOfAnnotsString+"'; Integer.MAX_VALUE used instead.");
				GateHelper.MAX_NUMBER_OF_ANNOTS = Integer.MAX_VALUE;
			}
		}else{
			final Log logger = LogFactory.getLog(GateHelper.class);
			logger.info("No maxNumberOfSegments property found. Integer.MAX_VALUE used instead.");
			GateHelper.MAX_NUMBER_OF_ANNOTS = Integer.MAX_VALUE;
		}
	}
}
