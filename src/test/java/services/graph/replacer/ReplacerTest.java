/*
 * Tests the graph rewriting tools: replacing one node by a subgraph through a port map,
 * short-circuiting a node, replacing a region bounded by edges, and replacing a simple walk. Each
 * test starts from fresh instance fields, the chain src -> filt -> sink and the subgraph mul ->
 * add. JUnit creates a new test instance for each test method by default, which is what keeps
 * these fields fresh. Results are compared through describe, a text form of every edge in the
 * graph's edge order, so the tests fix both wiring and order.
 */
package services.graph.replacer;

import static org.junit.jupiter.api.Assertions.*;
import static services.graph.basic.NodeGraphTest.tags;

import dsp.common.Tuple2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import services.graph.basic.EdgeInfo;
import services.graph.basic.Node;
import services.graph.basic.NodeGraph;
import services.graph.types.SimpleWalk;

class ReplacerTest {

    /** The given nodes chained by edges from port "out" to port "in". */
    static NodeGraph chain(Node... nodes) {
        NodeGraph graph = new NodeGraph();
        // Starting at index 1 links each node to the one before it, so a single node gives an
        // empty graph with no nodes.
        for (int i = 1; i < nodes.length; i++) {
            graph.addEdge(nodes[i - 1], nodes[i], new EdgeInfo("out", "in"));
        }
        return graph;
    }

    static Map<String, Tuple2<Node, String>> ports(String port, Node node, String nodePort) {
        // A LinkedHashMap keeps the insertion order of ports when callers extend the map with
        // putAll.
        Map<String, Tuple2<Node, String>> map = new LinkedHashMap<>();
        map.put(port, new Tuple2<>(node, nodePort));
        return map;
    }

    /** src -> filt -> sink, with filt's "in" mapped to mul's "in" and its "out" to add's "out". */
    Node src = new Node("src"), filt = new Node("filt"), sink = new Node("sink"), mul = new Node("mul"), add = new Node("add");
    NodeGraph graph = chain(src, filt, sink);
    NodeGraph subGraph = chain(mul, add);
    Map<String, Tuple2<Node, String>> inPort = ports("in", mul, "in");
    /**
     * portMap holds out first and then in, which the instance initializer below adds; inPort on
     * its own leaves out unmapped.
     */
    Map<String, Tuple2<Node, String>> portMap = ports("out", add, "out");
    { portMap.putAll(inPort); }

    static String describe(NodeGraph graph) {
        StringBuilder out = new StringBuilder();
        for (EdgeInfo edge : graph.edges()) {
            // Nodes are printed with their toString, which the expected strings show as the tag.
            out.append(graph.getSrcNode(edge)).append('.').append(edge.getSrcPort()).append("->")
                    .append(graph.getDstNode(edge)).append('.').append(edge.getDstPort()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    void nodeReplacerExecWorksOnCopies() {
        // exec returns a new graph and leaves graph and subGraph as they were; with true the
        // inserted nodes are tagged filt.mul and filt.add.
        NodeGraph out = new NodeReplacer().exec(graph, filt, subGraph, portMap, true);
        assertEquals(List.of("src", "sink", "filt.mul", "filt.add"), tags(out.nodes()));
        // The subgraph's own edge comes first, ahead of the two rewired boundary edges.
        assertEquals("filt.mul.out->filt.add.in src.out->filt.mul.in filt.add.out->sink.in", describe(out));
        assertEquals("src.out->filt.in filt.out->sink.in", describe(graph));
        assertEquals(List.of("mul", "add"), tags(subGraph.nodes()));

        Node phIn = new Node("phIn"), phOut = new Node("phOut"), gain = new Node("gain");
        phIn.setNodeType("PlaceHolderSb");
        phOut.setNodeType("PlaceHolderSb");
        phIn.setParamData("hard", false);
        phOut.setParamData("hard", false);
        NodeGraph withHolders = chain(phIn, gain, phOut);
        Map<String, Tuple2<Node, String>> holderPorts = ports("in", phIn, "in");
        holderPorts.putAll(ports("out", phOut, "out"));
        // With the extra true, placeholder nodes whose hard param is false are dropped, and gain
        // is wired straight to src and sink under its own tag.
        out = new NodeReplacer().exec(graph, filt, withHolders, holderPorts, false, true);
        assertEquals("src.out->gain.in gain.out->sink.in", describe(out));
        assertEquals(List.of("src", "sink", "gain"), tags(out.nodes()));

        // Hard placeholders stay, on both sides, in exec and in changeInGraph.
        phIn.setParamData("hard", true);
        phOut.setParamData("hard", true);
        // With hard set to true, both placeholders stay in the result as nodes.
        out = new NodeReplacer().exec(graph, filt, withHolders, holderPorts, false, true);
        assertEquals(List.of("src", "sink", "phIn", "gain", "phOut"), tags(out.nodes()));
        // changeInGraph applies the same rewrite to graph itself, so its edges must match the
        // result of exec.
        new NodeReplacer().changeInGraph(graph, filt, withHolders, holderPorts, false, true);
        assertEquals(List.of("src", "sink", "phIn", "gain", "phOut"), tags(graph.nodes()));
        assertEquals(describe(out), describe(graph));
    }

    @Test
    void nodeReplacerChangesGraphInPlace() {
        // In place, the subgraph's own node objects join graph under their prefixed tags, as
        // assertSame on mul shows.
        new NodeReplacer().changeInGraph(graph, filt, subGraph, portMap, true, false);
        assertEquals("filt.mul.out->filt.add.in src.out->filt.mul.in filt.add.out->sink.in", describe(graph));
        assertSame(mul, graph.getNodeByTag("filt.mul"));
    }

    @Test
    void nodeReplacerSkipsUnmappedInPortAndFailsOnUnmappedOutPort() {
        // Only out is mapped, so filt's in-edge from src is dropped and src is left with no
        // out-edges, while add still feeds sink.
        NodeGraph out = new NodeReplacer().exec(graph, filt, subGraph, ports("out", add, "out"));
        assertEquals("mul.out->add.in add.out->sink.in", describe(out));
        assertTrue(out.getOutEdges(out.getNodeByTag("src")).isEmpty());

        // An unmapped out port raises an AssertionError whose message names the port and the tag
        // of the replaced node.
        AssertionError error = assertThrows(AssertionError.class, () -> new NodeReplacer().exec(graph, filt, subGraph, inPort));
        assertTrue(error.getMessage().contains("needed port: out of node filt"), error.getMessage());
    }

    @Test
    void shortCircuitWiresSourceToConsumers() {
        Node other = new Node("other");
        // filt now feeds two consumers on different ports.
        graph.addEdge(filt, other, new EdgeInfo("out", "in2"));
        // Each consumer of filt is wired to filt's source on the consumer's own port; exec returns
        // a new graph and leaves filt in graph.
        NodeGraph out = NodeShortCircuit.exec(graph, filt);
        assertEquals("src.out->sink.in src.out->other.in2", describe(out));
        assertTrue(graph.isNodeTagExist("filt"));

        NodeShortCircuit.execChangeInGraph(graph, filt);
        assertEquals("src.out->sink.in src.out->other.in2", describe(graph));

        graph.addEdge(other, sink, new EdgeInfo("out", "in3"));
        // Once sink has a second in-edge, short-circuiting it is expected to fail with an
        // AssertionError.
        assertThrows(AssertionError.class, () -> NodeShortCircuit.exec(graph, sink));
    }

    @Test
    void subGraphReplacerReplacesRegionBetweenBoundaryEdges() {
        Node a = new Node("a"), b = new Node("b");
        NodeGraph region = chain(src, a, b, sink);
        Map<EdgeInfo, Tuple2<Node, String>> in = new LinkedHashMap<>();
        // The boundary maps are keyed by the edge entering or leaving the region, and each one
        // gives the inner node and port that takes over that end.
        in.put(region.getOutEdges(src).get(0), new Tuple2<>(mul, "in"));
        Map<EdgeInfo, Tuple2<Node, String>> out = new LinkedHashMap<>();
        out.put(region.getInEdges(sink).get(0), new Tuple2<>(add, "out"));

        // a and b, the nodes between the boundary edges, are removed, and the subgraph's nodes
        // join with the blk prefix.
        new SubGraphReplacer().changeInGraph(region, subGraph, in, out, "blk");
        assertEquals(List.of("src", "sink", "blk.mul", "blk.add"), tags(region.nodes()));
        assertEquals("blk.mul.out->blk.add.in src.out->blk.mul.in blk.add.out->sink.in", describe(region));

        // The old region's end node feeds two consumers, so it is listed twice.
        Node sink2 = new Node("sink2");
        region = chain(src, a, b, sink);
        region.addEdge(b, sink2, new EdgeInfo("out", "in"));
        in.clear();
        in.put(region.getOutEdges(src).get(0), new Tuple2<>(mul, "in"));
        out.clear();
        // Each out-edge of b gets its own entry, and both map to add's out.
        for (EdgeInfo edge : region.getOutEdges(b)) out.put(edge, new Tuple2<>(add, "out"));
        new SubGraphReplacer().changeInGraph(region, subGraph, in, out, "blk");
        // Both consumers survive beside the inserted nodes.
        assertEquals(List.of("src", "sink", "sink2", "blk.mul", "blk.add"), tags(region.nodes()));
    }

    @Test
    void walkReplacerReplacesSimpleWalk() {
        Node w1 = new Node("w1"), w2 = new Node("w2");
        NodeGraph withWalk = chain(src, w1, w2, sink);
        // The walk is a graph of its own that holds only the w1 -> w2 edge, with w2 as its end
        // node.
        SimpleWalk walk = new SimpleWalk(withWalk, w1, w2);
        assertEquals("w1.out->w2.in", describe(walk));
        assertSame(w2, walk.getEndNode());

        // Here the inserted nodes keep their plain tags, mul and add.
        NodeGraph out = new WalkReplacer().exec(withWalk, walk, subGraph, inPort, ports("out", add, "out"));
        assertEquals(List.of("src", "sink", "mul", "add"), tags(out.nodes()));
        assertEquals("mul.out->add.in src.out->mul.in add.out->sink.in", describe(out));
    }
}
