// Stand-in for Firebase components' ComponentContainer, under the name the code uses.
package components;

/** What a component factory gets its dependencies from; see com.google.firebase.messaging.q_2. */
public interface ComponentContainer {
}
