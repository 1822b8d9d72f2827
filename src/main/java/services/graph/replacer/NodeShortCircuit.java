/*
 * Removes a node that has exactly one input by connecting that input's source straight to each of
 * the node's consumers. exec does this on a replica of the graph and returns it, and
 * execChangeInGraph edits the given graph. Each new edge keeps the upstream source port and the
 * consumer's destination port, and the node's own output port names are dropped.
 */
package services.graph.replacer;

import java.util.List;

import services.graph.basic.EdgeInfo;
import services.graph.basic.Node;
import services.graph.basic.NodeGraph;
import services.graph.basic.NodeGraphReplica;

public class NodeShortCircuit {

    public static NodeGraph exec(NodeGraph inGraph, Node node) {
        NodeGraphReplica outGraph = new NodeGraphReplica(inGraph);
        Node nodeToReplace = outGraph.getOrigNode(node);
        List<EdgeInfo> inEdges = outGraph.getInEdges(nodeToReplace);
        List<EdgeInfo> outEdges = outGraph.getOutEdges(nodeToReplace);

        // This assert runs only with -ea. Without it, zero in-edges fail at get(0), and with
        // several in-edges the first one is used without notice.
        assert inEdges.size() == 1 : "node:" + nodeToReplace.toString() +
                " has more than one in edges, shortcircuit is illegal";
        EdgeInfo inEdgeInfo = inEdges.get(0);
        String srcPort = inEdgeInfo.getSrcPort();
        Node srcNode = outGraph.getSrcNode(inEdgeInfo);
        for (int edgeIdx = 0; edgeIdx < outEdges.size(); edgeIdx++) {
            EdgeInfo outEdgeInfo = outEdges.get(edgeIdx);
            String dstPort = outEdgeInfo.getDstPort();
            Node dstNode = outGraph.getDstNode(outEdgeInfo);
            // For example, A.out -> N and N.y -> B.in become A.out -> B.in.
            EdgeInfo newOutEdgeInfo = new EdgeInfo(srcPort, dstPort);
            outGraph.addEdge(srcNode, dstNode, newOutEdgeInfo);
            outGraph.removeEdge(outEdgeInfo);
        }
        // A node with no out-edges is simply removed together with its input edge.
        outGraph.removeEdge(inEdgeInfo);
        outGraph.removeNode(nodeToReplace);
        return outGraph;
    }

    /**
     * This is the same as exec but in place, so node must be an object of inGraph itself.
     */
    public static void execChangeInGraph(NodeGraph inGraph, Node node) {
        List<EdgeInfo> inEdges = inGraph.getInEdges(node);
        List<EdgeInfo> outEdges = inGraph.getOutEdges(node);

        assert (inEdges.size() == 1) : "node:" + node.toString() +
                " has no inEdges or more than one inEdges, shortcircuit is illegal";
        EdgeInfo inEdgeInfo = inEdges.get(0);
        String srcPort = inEdgeInfo.getSrcPort();
        Node srcNode = inGraph.getSrcNode(inEdgeInfo);
        for (int edgeIdx = 0; edgeIdx < outEdges.size(); edgeIdx++) {
            EdgeInfo outEdgeInfo = outEdges.get(edgeIdx);
            String dstPort = outEdgeInfo.getDstPort();
            Node dstNode = inGraph.getDstNode(outEdgeInfo);
            EdgeInfo newOutEdgeInfo = new EdgeInfo(srcPort, dstPort);
            inGraph.addEdge(srcNode, dstNode, newOutEdgeInfo);
            inGraph.removeEdge(outEdgeInfo);
        }
        inGraph.removeEdge(inEdgeInfo);
        inGraph.removeNode(node);
    }
}
