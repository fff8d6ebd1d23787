// Stand-in for a library's tree node type (extended by app.collections.ChildrenSource), under the name that the code uses.
package graph;

public interface Node {
}
