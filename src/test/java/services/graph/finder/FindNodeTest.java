/*
 * Tests the static node searches on a small graph of a plain node, a Filter and two LowPass nodes,
 * where LowPass extends Filter. The expectations tell apart exact class matches, instanceof
 * matches and superclass matches. They also separate matches on simple class names from matches on
 * tags.
 */
package services.graph.finder;

import static org.junit.jupiter.api.Assertions.*;

import dsp.common.Param;

import java.util.List;

import org.junit.jupiter.api.Test;

import services.graph.basic.EdgeInfo;
import services.graph.basic.Node;
import services.graph.basic.NodeGraph;

class FindNodeTest {

    /**
     * These test subclasses give the nodes a Node <- Filter <- LowPass hierarchy for the class
     * searches.
     */
    static class Filter extends Node<String> {
        Filter(String tag) { super(tag); }
    }

    static class LowPass extends Filter {
        LowPass(String tag) { super(tag); }
    }

    @Test
    void findsNodesByClassTypeTagAndParam() {
        NodeGraph graph = new NodeGraph();
        Node<String> src = new Node<>("src");
        Filter filt = new Filter("blk.filt");
        LowPass lp = new LowPass("blk");
        lp.setParamData("taps", 16);
        filt.setParamData("taps", 8);
        graph.addEdge(src, filt, new EdgeInfo("out", "in"));
        graph.addEdge(filt, lp, new EdgeInfo("out", "in"));
        graph.addNode(new LowPass("blkx"));

        // The class must match exactly, so the LowPass nodes are left out even though they extend
        // Filter.
        assertEquals(List.of(filt), FindNode.FindNodeByClass(graph, Filter.class));
        assertSame(lp, FindNode.FindFirstNodeByClass(graph, LowPass.class));
        // A class that no node has gives null, not an exception.
        assertNull(FindNode.FindFirstNodeByClass(graph, String.class));
        assertEquals(List.of(lp, graph.getNodeByTag("blkx")), FindNode.FindNodeByType(graph, "LowPass"));
        assertEquals(List.of("blk", "blkx"), FindNode.FindNodeTagsByType(graph, "LowPass"));
        // A node matches when its simple class name is any name in the list; src's class is Node.
        assertEquals(List.of("src", "blk.filt"), FindNode.FindNodeTagsByType(graph, List.of("Node", "Filter")));
        // blkx is a LowPass whose tag starts with blk, yet it is not returned; blk.filt is found
        // only when Filter is the requested type.
        assertEquals(List.of("blk"), FindNode.FindNodeTagsByPrefixTagAndType(graph, "blk", "LowPass"));
        assertEquals(List.of("blk.filt"), FindNode.FindNodeTagsByPrefixTagAndType(graph, "blk", "Filter"));
        // instanceof takes subclasses too, so both LowPass nodes join the Filter.
        assertEquals(List.of(filt, lp, graph.getNodeByTag("blkx")), FindNode.FindNodeByInstanceOf(graph, Filter.class));
        // src is a plain Node, whose superclass walk passes Object
        assertEquals(List.of(lp, graph.getNodeByTag("blkx")), FindNode.FindNodeBySuperClass(graph, "Filter"));
        assertTrue(FindNode.FindNodeBySuperClass(graph, "Node").isEmpty());
        // src and blkx have no taps param
        assertEquals(List.of("blk"), FindNode.FindNodeByOneParam(graph, "taps", new Param(16)));
    }
}
