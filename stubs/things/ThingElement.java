// Stand-in for Firebase App Indexing's Indexable, under the name the code uses.
package things;

/** Something the app puts in the on-device search index. */
public interface ThingElement {
}
