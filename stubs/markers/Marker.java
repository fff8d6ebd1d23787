// Stand-in for kotlin.jvm.internal.markers.KMappedMarker (kotlin-stdlib), under the name that the code uses.
package markers;

/** Marks a class that stands for a Kotlin read-only collection type. */
public interface Marker {
}
