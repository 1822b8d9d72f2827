/*
 * Replaces a region of a graph, marked by its boundary edges, with a replica of a subgraph.
 * Incoming boundary edges are redirected into subgraph nodes and outgoing ones are re-sourced from
 * subgraph nodes. The old region is then deleted by removing the former sources of the outgoing
 * edges together with their ancestors, and the subgraph's tags get a prefix.
 */
package services.graph.replacer;

import dsp.common.Tuple2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import services.graph.basic.EdgeInfo;
import services.graph.basic.Node;
import services.graph.basic.NodeGraph;
import services.graph.basic.NodeGraphReplica;

public class SubGraphReplacer {

    /**
     * inPortMap/outPortMap: boundary edge in topgraph -> pair<subgraph node, port on subgraph node>
     */
    public void changeInGraph(NodeGraph inGraph, NodeGraph subGraph,
                              Map<EdgeInfo, Tuple2<Node, String>> inPortMap,
                              Map<EdgeInfo, Tuple2<Node, String>> outPortMap, String prefix) {

        NodeGraphReplica newSubGraph = new NodeGraphReplica(subGraph);
        Map<EdgeInfo, Tuple2<Node, String>> newInPortMap = new LinkedHashMap<>(inPortMap);
        Map<EdgeInfo, Tuple2<Node, String>> newOutPortMap = new LinkedHashMap<>(outPortMap);

        inGraph.addGraph(newSubGraph);
        // The old sources are collected before any rewiring, because once the boundary edges are
        // removed their source nodes can no longer be found through getSrcNode.
        List<Node> endNodes = new ArrayList<>();
        for (EdgeInfo outEdge : outPortMap.keySet()) {
            endNodes.add(inGraph.getSrcNode(outEdge));
        }

        for (EdgeInfo inEdge : inPortMap.keySet()) {
            String srcPort = inEdge.getSrcPort();
            String dstPort = newInPortMap.get(inEdge).second;
            EdgeInfo newEdgeInfo = new EdgeInfo(srcPort, dstPort);
            Node srcNode = inGraph.getSrcNode(inEdge);
            // Map values name nodes of the original subGraph, so they are translated into the
            // replica that was just added.
            Node dstNode = newSubGraph.getOrigNode(newInPortMap.get(inEdge).first);
            inGraph.addEdge(srcNode, dstNode, newEdgeInfo);
            inGraph.removeEdge(inEdge);
        }

        for (EdgeInfo outEdge : outPortMap.keySet()) {
            String dstPort = outEdge.getDstPort();
            String srcPort = newOutPortMap.get(outEdge).second;
            EdgeInfo newEdgeInfo = new EdgeInfo(srcPort, dstPort);
            Node dstNode = inGraph.getDstNode(outEdge);
            Node srcNode = newSubGraph.getOrigNode(newOutPortMap.get(outEdge).first);
            inGraph.addEdge(srcNode, dstNode, newEdgeInfo);
            inGraph.removeEdge(outEdge);
        }

        // Runs after the boundary edges have been moved onto subgraph nodes. Removing each old end
        // node with its ancestors deletes the old region; an end node already removed as another's
        // ancestor, or listed twice, is skipped.
        for (Node node : endNodes) {
            if (inGraph.getNodesSet().contains(node)) inGraph.removeNodeAndAncestors(node);
        }
        // Tags are taken from the caller's subGraph nodes. For example, prefix "blk" turns "add"
        // into "blk.add", because the dot is added here and not by the caller, and a tag no longer
        // in inGraph is skipped.
        for (Node node : subGraph.nodes()) {
            String origTag = node.getTag();
            String newTag = prefix + "." + origTag;
            if (inGraph.isNodeTagExist(origTag)) {
                inGraph.changeNodeTag(origTag, newTag);
            }
        }

    }
}
