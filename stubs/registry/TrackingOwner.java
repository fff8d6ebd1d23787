// Stand-in for a library object whose id a recorder tracks (merged into app.tasks.DispatchTask's last kind), under the name that the code uses.
package registry;

public class TrackingOwner {
}
