/*
 * Stand-in: a small replacement, written from the calls of GateHelper, for the library that
 * GateHelper imports under org.weblab_project.core. It is not that library.
 */
package org.weblab_project.core.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;

/**
 * Reads properties files from the classpath.
 */
public class PropertiesLoader {

	/**
	 * @param fileName the name of the file; the first one on the classpath is read
	 * @return its properties, none when it is not there
	 */
	public static Map<String, String> loadProperties(final String fileName) {
		final Properties properties = new Properties();
		try (final InputStream stream = PropertiesLoader.class.getClassLoader().getResourceAsStream(fileName)) {
			if (stream != null)
				properties.load(stream);
		} catch (final IOException ioe) {
			LogFactory.getLog(PropertiesLoader.class).warn("Unable to read " + fileName + ".", ioe);
		}
		final Map<String, String> map = new HashMap<String, String>();
		for (final String name : properties.stringPropertyNames())
			map.put(name, properties.getProperty(name));
		return map;
	}
}
