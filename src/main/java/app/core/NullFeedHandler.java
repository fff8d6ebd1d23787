/*
 * Ignores every SAX start, end and character callback, so parsing with it builds nothing and keeps
 * no state.
 */
package app.core;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class NullFeedHandler extends DefaultHandler {

  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes) {
  }

  @Override
  public final void endElement(String uri, String localName, String qName) {
  }

  @Override
  public final void characters(char ch[], int start, int length) {
  }

}
