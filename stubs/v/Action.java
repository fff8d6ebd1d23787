// Stand-in for an obfuscated coroutine-style action type (a block run with its scope), under the name that the code uses.
package v;

/** A block of work that runs inside a scope and answers a value. */
public interface Action {
    Object invoke(Scope scope);
}
