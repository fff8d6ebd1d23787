/*
 * Interface for graph nodes that expose their child nodes as an array.
 */
package app.collections;

import graph.Node;

public interface ChildrenSource extends Node {
    Node[] getChildren();
}
