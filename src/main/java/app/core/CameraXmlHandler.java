/*
 * SAX handler that turns "cam" elements of a webcam XML feed into JsonObject entries in the
 * loader's parsedCams list. The attribute that holds the camera URL depends on the feed kind,
 * which is found by passing AppManager.servicesStatus through FeedKindResolver.ordinal. Elements
 * that are not "cam" are ignored.
 */
package app.core;

import json.JsonObject;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class CameraXmlHandler extends DefaultHandler {
    /**
     * Collects character data only while it is non-null, and endElement resets it to null after
     * every element.
     */
    public String text;
    public JsonObject currentCamera;
    public final WebcamManager loader;

    public CameraXmlHandler(WebcamManager loader) {
        this.loader = loader;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.text != null) {
            this.text  = this.text + String.valueOf(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        int state = FeedStateMap.stateOrdinals[feeds.FeedKindResolver.ordinal(AppManager.servicesStatus)];
        this.text = null;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        WebcamManager loader;
        // Feed kinds with ordinals 1, 10, 14 and 16 take the URL from the "url" attribute, ordinal
        // 18 takes it from "src", and every other ordinal adds nothing.
        switch (feeds.FeedKindResolver.ordinal(AppManager.servicesStatus)) {
            case 1:
            case 10:
            case 14:
            case 16:
                if (localName.equals("cam")) {
                    this.currentCamera = new JsonObject();
                    this.currentCamera.set(attributes.getValue("name"), "name");
                    this.currentCamera.set(attributes.getValue("url"), "camURL");
                    loader = this.loader;
                    // The camera is added to the list as soon as its start tag is seen, so its
                    // name and camURL come only from attributes.
                    loader.parsedCams.add(currentCamera);
                    break;
                } else {
                    return;
                }
            case 18:
                if (localName.equals("cam")) {
                    this.currentCamera = new JsonObject();
                    this.currentCamera.set(attributes.getValue("name"), "name");
                    this.currentCamera.set(attributes.getValue("src"), "camURL");
                    loader = this.loader;
                    loader.parsedCams.add(currentCamera);
                    break;
                } else {
                    return;
                }
        }
    }
}
