/*
 * Runs a small end-to-end demo of the graph library and prints each result to standard output. A
 * three-node chain is built, and its middle node is swapped for a two-node subgraph through a port
 * map. The map links each outer port name of the replaced node to a node and port inside the
 * subgraph. The result is then sorted, queried and written for visualisation. Each step uses the
 * graph returned by the step before, so the order of the steps is fixed.
 */
package services.graph.example;

import dsp.common.Param;
import dsp.common.Tuple2;

import java.util.LinkedHashMap;
import java.util.Map;

import services.graph.basic.EdgeInfo;
import services.graph.basic.Node;
import services.graph.basic.NodeGraph;
import services.graph.finder.FindNode;
import services.graph.replacer.NodeReplacer;
import services.graph.vis.GraphVis;

/**
 * The library's short example: builds src -> filt -> sink, replaces filt by mul -> add, sorts the
 * result, finds nodes and writes it as vis JSON under build/testoutput/example.
 */
public class GraphExample {

    /**
     * Every demo node gets one float input port named in and one float output port named out,
     * which the edges and the port map below refer to by name.
     */
    private static Node<String> node(String tag, String type) {
        Node<String> node = new Node<>(tag);
        node.setNodeType(type);
        node.setInPortData("in", "float");
        node.setOutPortData("out", "float");
        return node;
    }

    public static void main(String[] args) {
        NodeGraph graph = new NodeGraph();
        Node<String> filt = node("filt", "Filter");
        filt.setParamData("taps", 16);
        graph.addEdge(node("src", "Source"), filt, new EdgeInfo("out", "in"));
        graph.addEdge(filt, node("sink", "Sink"), new EdgeInfo("out", "in"));

        NodeGraph subGraph = new NodeGraph();
        Node<String> mul = node("mul", "Multiply");
        Node<String> add = node("add", "Add");
        mul.setParamData("gain", 2.0);
        subGraph.addEdge(mul, add, new EdgeInfo("out", "in"));

        // filt's port "in" goes to mul's "in", its port "out" comes from add's "out"
        Map<String, Tuple2<Node, String>> portMap = new LinkedHashMap<>();
        portMap.put("in", new Tuple2<>(mul, "in"));
        portMap.put("out", new Tuple2<>(add, "out"));
        // exec returns a new graph and leaves graph and subGraph as they were; with true the
        // inserted nodes come back tagged filt.mul and filt.add.
        NodeGraph replaced = new NodeReplacer().exec(graph, filt, subGraph, portMap, true);

        NodeGraph sorted = replaced.getSortedGraphTopological();
        System.out.println("sorted nodes: " + sorted.nodes());
        System.out.println("Multiply nodes: " + FindNode.FindNodeTagsByType(sorted, "Multiply"));
        System.out.println("nodes with gain 2.0: " + FindNode.FindNodeByOneParam(sorted, "gain", new Param(2.0)));
        // The size counts edges, so the sorted chain src -> filt.mul -> filt.add -> sink gives 3.
        System.out.println("longest path: " + sorted.getLongestPathSize() + " edges");

        // The printed path below is built from the same GraphVis constants that this call uses.
        GraphVis.writeGraph(sorted, "example");
        System.out.println("written: " + GraphVis.GRAPH_VIS_OUTPUT_PATH + "/example/" + GraphVis.GRAPH_VIS_JSON_FILENAME);
    }
}
