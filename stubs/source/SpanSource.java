// Stand-in for the source sequence that iteration.SourceIterable wraps (a kotlin-stdlib Sequence copy), under the name that the code uses.
package source;

public interface SpanSource {
}
