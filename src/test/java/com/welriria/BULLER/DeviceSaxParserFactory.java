/*
 * Wraps the JVM's default SAX parser factory and forwards every setting and every parser request
 * to it, changing only its starting state. Because all state lives in the wrapped factory, a later
 * setNamespaceAware(false), or any feature set on this object, takes effect in the parsers it
 * creates.
 */
package com.welriria.BULLER;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's part of the device's XML parsing: SAXParserFactory.newInstance() on a device gives
 * parsers that process namespaces unless told otherwise (its reader's SAX default), so the app's
 * handlers get element names as localName. The JVM's factory starts with namespaces off and hands
 * them an empty localName. Named in META-INF/services, this factory makes the JVM's parsers start
 * as the device's do; everything else is the JVM's.
 */
public final class DeviceSaxParserFactory extends SAXParserFactory {
    /**
     * newDefaultInstance is used rather than newInstance, because newInstance would find this
     * class again through the services entry and recurse in its constructor.
     */
    private final SAXParserFactory parsers = SAXParserFactory.newDefaultInstance();

    public DeviceSaxParserFactory() {
        parsers.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        // Each call builds a new parser from the wrapped factory's current settings.
        return parsers.newSAXParser();
    }

    @Override
    public void setNamespaceAware(boolean awareness) {
        parsers.setNamespaceAware(awareness);
    }

    @Override
    public boolean isNamespaceAware() {
        return parsers.isNamespaceAware();
    }

    @Override
    public void setValidating(boolean validating) {
        parsers.setValidating(validating);
    }

    @Override
    public boolean isValidating() {
        return parsers.isValidating();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        parsers.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return parsers.getFeature(name);
    }
}
