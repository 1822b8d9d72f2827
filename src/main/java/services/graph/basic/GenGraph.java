/*
 * Wraps a JGraphT directed multigraph whose vertices are nodes of any type N and whose edges are
 * EdgeInfo objects, so parallel edges between the same two nodes are allowed but self-loops are
 * not. Callers build it with addNode/addEdge, then query parents, children, edge lists and a
 * topological order. Removal helpers detach edges before dropping a node. A depth-bounded search
 * answers whether one node reaches another. The Set getters hand back JGraphT's live views, while
 * the List getters return fresh copies that are safe to walk during edits.
 */
package services.graph.basic;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jgrapht.graph.DirectedMultigraph;
import org.jgrapht.traverse.TopologicalOrderIterator;

public class GenGraph<N> {

    protected DirectedMultigraph<N, EdgeInfo> graph;

    public GenGraph() {
        graph = new DirectedMultigraph<>(EdgeInfo.class);
    }

    public void addNode(N node) {
        graph.addVertex(node);
    }

    public DirectedMultigraph<N, EdgeInfo> getGraph() {
        return graph;
    }

    /**
     * Both endpoints are added first because JGraphT throws on an edge to an unknown vertex. The
     * edge is identified by its EdgeInfo instance, so adding the same instance a second time adds
     * nothing.
     */
    public void addEdge(N srcNode, N dstNode, EdgeInfo edge) {
        if (!graph.containsVertex(srcNode)) {
            addNode(srcNode);
        }
        if (!graph.containsVertex(dstNode)) {
            addNode(dstNode);
        }
        graph.addEdge(srcNode, dstNode, edge);
    }

    public void removeEdge(EdgeInfo edgeInfo) {
        graph.removeEdge(edgeInfo);
    }

    public void removeNode(N node) {
        graph.removeVertex(node);
    }

    public void removeNodeAndOutEdges(N node) {
        // The copied list lets each edge be removed while looping, which a live outgoing-edge set
        // would not allow.
        List<EdgeInfo> outEdges = getOutEdges(node);
        for (int edgeIdx = 0; edgeIdx < outEdges.size(); edgeIdx++) {
            removeEdge(outEdges.get(edgeIdx));
        }
        removeNode(node);
    }

    public void removeNodeAndInEdges(N node) {
        List<EdgeInfo> inEdges = getInEdges(node);
        for (int edgeIdx = 0; edgeIdx < inEdges.size(); edgeIdx++) {
            removeEdge(inEdges.get(edgeIdx));
        }
        removeNode(node);
    }

    public void removeNodeAndEdges(N node) {
        List<EdgeInfo> inEdges = getInEdges(node);
        for (int edgeIdx = 0; edgeIdx < inEdges.size(); edgeIdx++) {
            removeEdge(inEdges.get(edgeIdx));
        }
        List<EdgeInfo> outEdges = getOutEdges(node);
        for (int edgeIdx = 0; edgeIdx < outEdges.size(); edgeIdx++) {
            removeEdge(outEdges.get(edgeIdx));
        }
        removeNode(node);
    }

    /**
     * A child joined by two parallel edges appears twice in the result, once per edge.
     */
    public List<N> getChildren(N node) {
        List<N> outList = new ArrayList<>();
        for (EdgeInfo edge : getOutEdgesSet(node)) {
            N curChild = getDstNode(edge);
            outList.add(curChild);
        }
        return outList;
    }

    public List<N> getAncestors(N node) {
        List<N> list = new ArrayList<>();
        for (EdgeInfo edge : getInEdgesSet(node)) {
            N curAncestor = getSrcNode(edge);
            list.add(curAncestor);
        }
        return list;
    }

    /**
     * A node counts as connected if it has at least one edge in either direction, so a node with
     * only a parent is still connected.
     */
    public boolean isConnected(N node) {
        if (getChildren(node).size() == 0 && getAncestors(node).size() == 0) {
            return false;
        }
        return true;
    }

    public boolean containsEdge(N srcNode, N dstNode) {
        return graph.containsEdge(srcNode, dstNode);
    }

    public String toString() {
        return graph.toString();
    }

    public List<N> nodes() {
        return new ArrayList<>(graph.vertexSet());
    }

    public Set<N> getNodesSet() {
        return graph.vertexSet();
    }

    public Set<EdgeInfo> getEdgesSet() {
        return graph.edgeSet();
    }

    public List<EdgeInfo> edges() {
        return new ArrayList<>(graph.edgeSet());
    }

    public N getSrcNode(EdgeInfo edge) {
        return graph.getEdgeSource(edge);
    }

    public N getDstNode(EdgeInfo edge) {
        return graph.getEdgeTarget(edge);
    }

    public List<EdgeInfo> getInEdges(N node) {
        return new ArrayList<>(graph.incomingEdgesOf(node));
    }

    public List<EdgeInfo> getOutEdges(N node) {
        return new ArrayList<>(graph.outgoingEdgesOf(node));
    }

    public Set<EdgeInfo> getInEdgesSet(N node) {
        return graph.incomingEdgesOf(node);
    }

    public Set<EdgeInfo> getOutEdgesSet(N node) {
        return graph.outgoingEdgesOf(node);
    }

    /**
     * Nodes come out parents before children; JGraphT's iterator raises an exception if the graph
     * has a cycle.
     */
    public List<N> getNodesTopoSorted() {
        List<N> nodeList = new ArrayList<>();
        TopologicalOrderIterator<N, EdgeInfo> iterator = new TopologicalOrderIterator<>(graph);
        while (iterator.hasNext()) {
            nodeList.add(iterator.next());
        }
        return nodeList;
    }

    /**
     * With depth 0 and limit 3, reachability is checked along paths of at most four edges.
     */
    public boolean isGraphDependant(N possibleAncestor, N possibleChild) {
        return isGraphDependantLimitDepth(possibleAncestor, possibleChild, 0, 3);
    }

    /**
     * Depth-first search over outgoing edges with no visited set, so the depth limit alone bounds
     * the work. Depth 0 tests direct children, depth 1 tests paths of two edges, and so on. Once
     * depth exceeds maxDepth the branch returns false. For example, with maxDepth 3 a target five
     * edges away is reported as not dependent.
     */
    public boolean isGraphDependantLimitDepth(N possibleAncestor, N possibleChild, int depth, int maxDepth) {
        if (depth > maxDepth) {
            return false;
        }
        for (EdgeInfo edgeInfo : getOutEdgesSet(possibleAncestor)) {
            N curChild = getDstNode(edgeInfo);
            if (curChild.equals(possibleChild)) {
                return true;
            }
            // If current child is not == to the target child, check if the current child is the ancestor of the downstream child
            if (isGraphDependantLimitDepth(curChild, possibleChild, depth + 1, maxDepth)) {
                return true;
            }
        }
        return false;
    }
}
