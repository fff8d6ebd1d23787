// Stand-in for an obfuscated coroutine-style scope type, under the name that the code uses.
package v;

/** The scope an Action runs in; the code only hands it on. */
public class Scope {
}
