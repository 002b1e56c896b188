package com.ibm.isclite.deploy.util;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

/**
 * Validates a component descriptor against the schema of the same name in the schemas folder
 * of the console home.
 */
public class XmlSchemaValidator {
	private static Logger logger = Logger.getLogger(XmlSchemaValidator.class.getName());

	private static String CLASSNAME = "XmlSchemaValidator";

	private final String name;

	private final File schema;

	/**
	 * The copy of the descriptor that was validated, kept until deleteFiles.
	 */
	private File copy;

	public XmlSchemaValidator(String descriptorUrl, String iscHome) {
		name = descriptorUrl.substring(descriptorUrl.lastIndexOf('/') + 1).replaceFirst("\\.xml$", "");
		schema = new File(new File(iscHome, "schemas"), name + ".xsd");
	}

	/**
	 * Validates the descriptor from a temporary copy of the stream, and closes the stream.
	 * 
	 * @return false, logged, on any failure
	 */
	public boolean isValid(InputStream descriptor) {
		try (InputStream in = descriptor) {
			copy = File.createTempFile(name, ".xml");
			copy.deleteOnExit();
			Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schema)
					.newValidator().validate(new StreamSource(copy));
			return true;
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASSNAME, "isValid", name + " (" + copy
					+ ") does not match " + schema + ": " + e);
			return false;
		}
	}

	/**
	 * Deletes the temporary copy of the descriptor.
	 */
	public void deleteFiles() {
		if (copy != null) {
			copy.delete();
		}
	}
}
