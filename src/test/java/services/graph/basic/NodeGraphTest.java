/*
 * Unit tests for the node multigraph. They cover building it from edges, looking nodes up by tag,
 * removing nodes, copying and reversing, sorting, and path analysis. Each test builds its own
 * graph from plain nodes and EdgeInfo ports. The checks compare node tags in the order the graph
 * lists them, so they fix both content and insertion order. The replacer tests reuse the tags
 * helper.
 */
package services.graph.basic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

public class NodeGraphTest {

    /**
     * Maps the nodes to their tags in list order, so assertions compare sequences rather than
     * sets.
     */
    public static List<String> tags(List<Node> nodes) {
        return nodes.stream().map(Node::getTag).collect(Collectors.toList());
    }

    @Test
    void buildsTaggedGraphAndLooksUpNodesAndPorts() {
        NodeGraph graph = new NodeGraph();
        // clash reuses the tag "a", and the graph is expected to rename it to Node3 when it is
        // added, while the first a keeps its tag.
        Node a = new Node("a"), b = new Node("Add#2@5"), c = new Node("Add2x"), clash = new Node("a");
        graph.addEdge(a, b, new EdgeInfo("out0", "in"));
        graph.addEdge(a, c, new EdgeInfo("out0", "in"));
        EdgeInfo bc = new EdgeInfo("out", "in1");
        graph.addEdge(b, c, bc);
        graph.addNode(clash);

        assertEquals("Node3", clash.getTag());
        assertSame(clash, graph.getNodeByTag("Node3"));
        // Add2x also contains Add but is not returned, so a partial match with false is not a
        // plain substring test.
        assertEquals(List.of("Add#2@5"), tags(graph.getNodeByPartialTag("Add", false)));
        // The lone clash node has no edges, so it is listed both among the heads and among the
        // tails.
        assertEquals(List.of("a", "Node3"), tags(graph.getHeads()));
        assertEquals(List.of("Add2x", "Node3"), tags(graph.getTails()));
        // a reaches c both directly and through b, yet it appears only once among c's ancestors.
        assertEquals(List.of("a", "Add#2@5"), tags(graph.getAncestors(c)));
        assertEquals(List.of("Add#2@5", "Add2x"), tags(graph.getChildren(a)));
        // Two edges leave a's port out0; asking for "in", which is not one of a's output ports,
        // finds none.
        assertEquals(2, graph.getOutEdgesByPortName(a, "out0").size());
        assertTrue(graph.getOutEdgesByPortName(a, "in").isEmpty());
        assertSame(bc, graph.getInEdgeByPortName(c, "in1"));
        // An unconnected input port gives null rather than an exception.
        assertNull(graph.getInEdgeByPortName(c, "in2"));
        assertSame(b, graph.getSrcConnectedToInPort(c, "in1"));
        assertEquals(List.of(c), graph.getChildrenConnectedToPort(b, "out"));

        // Retagging keeps the same node object, which is then found only under the new tag.
        graph.changeNodeTag("Add2x", "sum");
        assertSame(c, graph.getNodeByTag("sum"));
        assertFalse(graph.isNodeTagExist("Add2x"));
    }

    @Test
    void removesNodesWithEdgesOrAncestorsAndAddsGraphs() {
        NodeGraph graph = new NodeGraph();
        Node a = new Node("a"), b = new Node("b"), c = new Node("c"), d = new Node("d");
        graph.addEdge(a, b, new EdgeInfo("o", "i"));
        graph.addEdge(b, c, new EdgeInfo("o", "i"));
        graph.addEdge(d, c, new EdgeInfo("o", "i2"));

        // Removing b with its ancestors also drops a; d stays, because it only feeds c and is not
        // an ancestor of b.
        graph.removeNodeAndAncestors(b);
        assertEquals(List.of("c", "d"), tags(graph.nodes()));
        assertNull(graph.getNodeByTag("a"));

        // top reaches end both directly and through mid.
        Node top = new Node("top"), mid = new Node("mid"), end = new Node("end");
        graph.addEdge(mid, end, new EdgeInfo("o", "i"));
        graph.addEdge(top, mid, new EdgeInfo("o", "i"));
        graph.addEdge(top, end, new EdgeInfo("o", "i2"));
        // Removing end also removes top and mid, and top, reached by two paths, is removed once
        // without error.
        graph.removeNodeAndAncestors(end);
        assertEquals(List.of("c", "d"), tags(graph.nodes()));

        // Removing c also drops its in-edge from d, which leaves d as an isolated node with no
        // edges in the graph.
        graph.removeNodeAndEdges(c);
        assertEquals(List.of("d"), tags(graph.nodes()));
        assertTrue(graph.edges().isEmpty());

        NodeGraph other = new NodeGraph();
        Node e = new Node("e");
        other.addEdge(d, e, new EdgeInfo("o", "i"));
        // d is the same object as the node already in graph, so it is not added a second time;
        // only e and the d -> e edge join.
        graph.addGraph(other);
        assertEquals(List.of("d", "e"), tags(graph.nodes()));
        assertTrue(graph.containsEdge(d, e));
    }

    @Test
    void copiesReplicasAndReversedGraphs() {
        NodeGraph graph = new NodeGraph();
        Node a = new Node("a"), b = new Node("b"), lone = new Node("lone");
        EdgeInfo edge = new EdgeInfo("out", "in");
        graph.addEdge(a, b, edge);
        graph.addNode(lone);

        // The copy constructor builds new node and edge objects with equal tags and ports, and it
        // keeps the node order, including the unconnected lone.
        NodeGraph copy = new NodeGraph(graph);
        assertEquals(List.of("a", "b", "lone"), tags(copy.nodes()));
        assertNotSame(a, copy.getNodeByTag("a"));
        assertNotSame(edge, copy.edges().get(0));
        assertEquals("in", copy.edges().get(0).getDstPort());

        // The replica maps each original node to its own copy, so getOrigNode(b) returns the
        // replica's b rather than b itself.
        NodeGraphReplica replica = new NodeGraphReplica(graph);
        assertSame(replica.getNodeByTag("b"), replica.getOrigNode(b));
        assertNotSame(b, replica.getOrigNode(b));

        // Reversal swaps each edge's end nodes and its port names in a new graph, and the source
        // graph's edge still points from a to b.
        NodeGraph reversed = graph.getNewReversedGraph();
        EdgeInfo back = reversed.edges().get(0);
        assertEquals("b", reversed.getSrcNode(back).getTag());
        assertEquals("a", reversed.getDstNode(back).getTag());
        assertEquals("in", back.getSrcPort());
        assertEquals("out", back.getDstPort());
        assertSame(b, graph.getDstNode(edge));
    }

    /** In#1@0 and In#2@0 feed C -> Out#1@; In#0@0 feeds Out#2@. */
    static NodeGraph headsAndTails(String tail) {
        NodeGraph graph = new NodeGraph();
        Node in1 = new Node("In#1@0"), in2 = new Node("In#2@0"), in0 = new Node("In#0@0"), c = new Node("C");
        graph.addEdge(in1, c, new EdgeInfo("o", "i1"));
        graph.addEdge(in2, c, new EdgeInfo("o", "i2"));
        graph.addEdge(c, new Node("Out#1@"), new EdgeInfo("o", "i"));
        graph.addEdge(in0, new Node("Out#2@"), new EdgeInfo("o", "i"));
        graph.setOrderOfHeads(List.of("In"));
        // The tail argument decides which end nodes the DFS sort joins: with Out, both Out nodes
        // get an edge to a dummyEnd node, and with none, no dummyEnd is added.
        graph.setTail(tail);
        return graph;
    }

    /**
     * Checks that each edge's source is listed before its destination; the destination port name
     * labels a failing edge.
     */
    static void assertParentsFirst(NodeGraph sorted) {
        List<Node> order = sorted.nodes();
        for (EdgeInfo edge : sorted.edges()) {
            assertTrue(order.indexOf(sorted.getSrcNode(edge)) < order.indexOf(sorted.getDstNode(edge)), edge.getDstPort());
        }
    }

    @Test
    void sortsTopologicallyAndByDfsLogic() {
        NodeGraph graph = headsAndTails("Out");
        NodeGraph topo = graph.getSortedGraphTopological();
        assertParentsFirst(topo);
        assertEquals(graph.edges().size(), topo.edges().size());
        // getNodesTopoSorted must give the same order as the node list of the sorted graph.
        assertEquals(tags(topo.nodes()), tags(graph.getNodesTopoSorted()));

        NodeGraph oneComponent = graph.getSortedGraphTopoDFS();
        // The DFS order takes the In#0@0 branch first, then In#1@0 and In#2@0 before C, and
        // appends dummyEnd last.
        assertEquals(List.of("In#0@0", "Out#2@", "In#1@0", "In#2@0", "C", "Out#1@", "dummyEnd"), tags(oneComponent.nodes()));
        // dummyEnd takes one in-edge from each Out node, which joins the two components into one.
        assertEquals(2, oneComponent.getInEdges(oneComponent.getNodeByTag("dummyEnd")).size());
        assertParentsFirst(oneComponent);

        NodeGraph twoComponents = headsAndTails("none");
        NodeGraph sorted = twoComponents.getSortedGraphTopoDFS();
        assertEquals(6, sorted.nodes().size());
        assertNull(sorted.getNodeByTag("dummyEnd"));
        assertParentsFirst(sorted);
        // The longest chain, In#1@0 -> C -> Out#1@, has two edges, which matches the expected
        // depth of 2.
        assertEquals(2, twoComponents.getMaxDepth());
    }

    @Test
    void findsLongestPathCyclesAndDependencies() {
        NodeGraph chain = new NodeGraph();
        Node[] nodes = new Node[6];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new Node("n" + i);
            if (i > 0) chain.addEdge(nodes[i - 1], nodes[i], new EdgeInfo("o", "i"));
        }
        chain.addEdge(nodes[0], nodes[2], new EdgeInfo("o", "i"));
        // The shortcut n0 -> n2 does not shorten the longest path, which runs n0 to n5 over five
        // edges.
        assertEquals(5, chain.getLongestPathSize());
        // Without a back edge, no cycle is found from n0.
        assertTrue(chain.returnCircle(List.of("n0")).isEmpty());
        assertTrue(chain.isGraphDependant(nodes[1], nodes[5]));
        // The check is true from n1 to the downstream n5, and false from n2 back to the upstream
        // n1.
        assertFalse(chain.isGraphDependant(nodes[2], nodes[1]));

        NodeGraph longChain = new NodeGraph(chain);
        // Removes the copy's second out-edge on n0's port o, the n0 -> n2 shortcut added last, and
        // leaves chain itself untouched.
        longChain.removeEdge(longChain.getOutEdgesByPortName(longChain.getNodeByTag("n0"), "o").get(1));
        assertFalse(longChain.isGraphDependant(longChain.getNodeByTag("n0"), longChain.getNodeByTag("n5")));

        chain.addEdge(nodes[3], nodes[1], new EdgeInfo("back", "i"));
        // The back edge n3 -> n1 closes the cycle n1 -> n2 -> n3, which is reported together with
        // n0, the start of the search.
        assertEquals(List.of("n0", "n1", "n2", "n3"), tags(chain.returnCircle(List.of("n0"))));
    }
}
