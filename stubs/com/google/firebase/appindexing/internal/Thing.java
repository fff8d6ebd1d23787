// Stand-in for Firebase App Indexing: com.google.firebase.appindexing.internal.Thing.
package com.google.firebase.appindexing.internal;

import android.os.Bundle;

import metadata.ThingMetadata;
import things.ThingElement;

/** One indexable item: its properties, metadata, URL and schema.org type. */
public final class Thing implements ThingElement {
    public final Bundle properties;
    public final ThingMetadata metadata;
    public final String url;
    public final String type;

    public Thing(Bundle properties, ThingMetadata metadata, String url, String type) {
        this.properties = properties;
        this.metadata = metadata;
        this.url = url;
        this.type = type;
    }
}
