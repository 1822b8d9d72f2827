/*
 * Replaces one node of a graph with a subgraph. The replaced node's incoming and outgoing edges
 * are rewired through a port map that gives, for each port of that node, a subgraph node and a
 * port on it. exec works on replicas of both graphs and returns the new graph, while changeInGraph
 * edits the given graph and uses the subgraph's own node objects. Both can bypass soft placeholder
 * nodes ("hard" param false) and prefix the subgraph's tags with the replaced node's tag.
 */
package services.graph.replacer;

import dsp.common.TestOptions;
import dsp.common.Tuple2;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import services.graph.basic.EdgeInfo;
import services.graph.basic.Node;
import services.graph.basic.NodeGraph;
import services.graph.basic.NodeGraphReplica;

public class NodeReplacer {


    /**
     * keepTag and removePlaceHolders default to false.
     */
    public NodeGraph exec(NodeGraph inGraph, Node nodeToReplace, NodeGraph subGraph,
                          Map<String, Tuple2<Node, String>> portMap) {
        return exec(inGraph, nodeToReplace, subGraph, portMap, false, false);
    }
    public NodeGraph exec(NodeGraph inGraph, Node nodeToReplace, NodeGraph subGraph,
                          Map<String, Tuple2<Node, String>> portMap, boolean keepTag) {
        return exec(inGraph, nodeToReplace, subGraph, portMap, keepTag, false);
    }
    /**
     * portMap<Port in topgraph, pair<subgraph node, port on subgraph node>
     */
    public NodeGraph exec(NodeGraph inGraph, Node nodeToReplace, NodeGraph subGraph,
                          Map<String, Tuple2<Node, String>> portMap, boolean keepTag, boolean removePlaceHolders) {
        // The caller's nodes belong to inGraph and subGraph, so nodeToReplace and the port-map
        // nodes are translated into these replicas with getOrigNode before they are used.
        NodeGraphReplica outGraph = new NodeGraphReplica(inGraph);
        NodeGraphReplica newSubGraph = new NodeGraphReplica(subGraph);
        Map<String, Tuple2<Node, String>> newPortMap = new LinkedHashMap<>(portMap);
        Node newNodeToReplace = outGraph.getOrigNode(nodeToReplace);
        // The edge lists are read before addGraph, so they hold only the replaced node's own
        // edges.
        List<EdgeInfo> inEdges = outGraph.getInEdges(newNodeToReplace);
        List<EdgeInfo> outEdges = outGraph.getOutEdges(newNodeToReplace);
        outGraph.addGraph(newSubGraph);

        // if newSubgraph has no edges, add subGraph[0] to graph
        if(newSubGraph.edges().isEmpty()) {
            // A subgraph without edges has to contain at least one node, or get(0) throws.
            outGraph.addNode(newSubGraph.nodes().get(0));
        }

        // Placeholders go into a set, so a placeholder reached by several edges is removed once.
        Set<Node> placeHoldersToRemove = new HashSet<>();

        for (int edgeIdx = 0; edgeIdx < inEdges.size(); edgeIdx++) {
            EdgeInfo curEdgeInfo = inEdges.get(edgeIdx);
            String srcPort = curEdgeInfo.getSrcPort();
            try {
                // The map key is the replaced node's destination port. A missing key gives a
                // NullPointerException, which the catch below turns into a log entry, and that
                // input edge is not rewired.
                String dstPort = newPortMap.get(curEdgeInfo.getDstPort()).second;
                EdgeInfo newEdgeInfo = new EdgeInfo(srcPort, dstPort);
                Node srcNode = outGraph.getSrcNode(curEdgeInfo);
                Node dstNode = newSubGraph.getOrigNode(newPortMap.get(curEdgeInfo.getDstPort()).first);
                outGraph.addEdge(srcNode, dstNode, newEdgeInfo);
                outGraph.removeEdge(curEdgeInfo);
                // When the input lands on a placeholder whose "hard" param is false, the outer
                // source is also wired straight to every consumer of that placeholder, keeping the
                // original srcPort.
                if (removePlaceHolders){
                    // PlaceHolderSb and PlaceHolderBox are both bypassed on the input side. The
                    // "hard" param must exist on such nodes, or getBoolean is called on its result
                    // without a check.
                    if ((dstNode.getNodeType().equals("PlaceHolderSb") ||
                            dstNode.getNodeType().equals("PlaceHolderBox")) && !dstNode.getParamData("hard").getBoolean()) {
                        placeHoldersToRemove.add(dstNode);
                        for (EdgeInfo phOutEdge : outGraph.getOutEdges(dstNode)) {
                            EdgeInfo shortCutEdge = new EdgeInfo(srcPort, phOutEdge.getDstPort());
                            Node shortCutDstNode = outGraph.getDstNode(phOutEdge);
                            outGraph.addEdge(srcNode, shortCutDstNode, shortCutEdge);
                        }
                    }
                }
            } catch (RuntimeException e){
                // exec only logs a failed input edge, while changeInGraph raises an assertion for
                // it. Output edges have no catch in either method.
                TestOptions.getInstance().logger.error(e.getMessage());
            }

        }
        // Output edges are mapped by their source port. For example, an edge f.out -> g.in with
        // portMap "out" -> (add, "sum") becomes add.sum -> g.in.
        for (int edgeIdx = 0; edgeIdx < outEdges.size(); edgeIdx++) {
            EdgeInfo curEdgeInfo = outEdges.get(edgeIdx);
            String dstPort = curEdgeInfo.getDstPort();
            // The assertion comes before the lookup, so a missing port is reported with the port
            // name and the tag of the replaced node.
            TestOptions.getInstance().assertion(newPortMap.containsKey(curEdgeInfo.getSrcPort()),
                    "map of ports, does not contain needed port: " +
                    curEdgeInfo.getSrcPort() + " of node " + newNodeToReplace.getTag());
            String srcPort = newPortMap.get(curEdgeInfo.getSrcPort()).second;
            EdgeInfo newEdgeInfo = new EdgeInfo(srcPort, dstPort);
            Node dstNode = outGraph.getDstNode(curEdgeInfo);
            Node srcNode = newSubGraph.getOrigNode(newPortMap.get(curEdgeInfo.getSrcPort()).first);
            outGraph.addEdge(srcNode, dstNode, newEdgeInfo);
            outGraph.removeEdge(curEdgeInfo);
            // Only PlaceHolderSb is bypassed on the output side. Each edge into the placeholder is
            // copied onto the outer consumer, keeping the placeholder's upstream source port and
            // the outer dstPort.
            if (removePlaceHolders && srcNode.getNodeType().equals("PlaceHolderSb")) {
                if (!srcNode.getParamData("hard").getBoolean()) {
                    placeHoldersToRemove.add(srcNode);
                    for (EdgeInfo phInEdge : outGraph.getInEdges(srcNode)) {
                        EdgeInfo shortCutEdge = new EdgeInfo(phInEdge.getSrcPort(), dstPort);
                        outGraph.addEdge(outGraph.getSrcNode(phInEdge), dstNode, shortCutEdge);
                    }
                }
            }
        }

        // Placeholders are removed only after both loops, because the shortcut edges read their
        // edges during the loops. Their edges are removed first, then the node.
        for (Node phNode : placeHoldersToRemove) {
            for (EdgeInfo phOutEdge : outGraph.getOutEdges(phNode)) {
                outGraph.removeEdge(phOutEdge);
            }
            for (EdgeInfo phInEdge : outGraph.getInEdges(phNode)){
                outGraph.removeEdge(phInEdge);
            }
            outGraph.removeNode(phNode);
        }

        // The replaced node goes last, once all its edges have been moved to subgraph nodes.
        outGraph.removeNode(newNodeToReplace);

        // For example, with replaced tag "f" the subgraph node "mul" becomes "f.mul". The prefix
        // uses the tag of the caller's node, which matches the replica's.
        if (keepTag) addPrefixToTags(newSubGraph, outGraph, nodeToReplace.getTag() + ".");

        return outGraph;
    }

    /**
     * This does the same as exec but in place. nodeToReplace and the port-map nodes must be the
     * actual objects of inGraph and subGraph, because no replica lookup is done.
     */
    public void changeInGraph(NodeGraph inGraph, Node nodeToReplace, NodeGraph subGraph,
                          Map<String, Tuple2<Node, String>> portMap, boolean keepTag, boolean removePlaceHolders) {
        List<EdgeInfo> inEdges = inGraph.getInEdges(nodeToReplace);
        List<EdgeInfo> outEdges = inGraph.getOutEdges(nodeToReplace);
        inGraph.addGraph(subGraph);

        // if subGraph has no edges, add subGraph[0] to graph
        if(subGraph.edges().isEmpty()) {
            inGraph.addNode(subGraph.nodes().get(0));
        }

        Set<Node> placeHoldersToRemove = new HashSet<>();

        for (int edgeIdx = 0; edgeIdx < inEdges.size(); edgeIdx++) {
            EdgeInfo curEdgeInfo = inEdges.get(edgeIdx);
            String srcPort = curEdgeInfo.getSrcPort();
            try {
                String dstPort = portMap.get(curEdgeInfo.getDstPort()).second;
                EdgeInfo newEdgeInfo = new EdgeInfo(srcPort, dstPort);
                Node srcNode = inGraph.getSrcNode(curEdgeInfo);
                Node dstNode = portMap.get(curEdgeInfo.getDstPort()).first;
                inGraph.addEdge(srcNode, dstNode, newEdgeInfo);
                inGraph.removeEdge(curEdgeInfo);
                if (removePlaceHolders){
                    if (dstNode.getNodeType().equals("PlaceHolderSb") ||
                            dstNode.getNodeType().equals("PlaceHolderBox")) {
                        if (!dstNode.getParamData("hard").getBoolean()) {
                        placeHoldersToRemove.add(dstNode);
                        for (EdgeInfo phOutEdge : inGraph.getOutEdges(dstNode)) {
                            EdgeInfo shortCutEdge = new EdgeInfo(srcPort, phOutEdge.getDstPort());
                            Node shortCutDstNode = inGraph.getDstNode(phOutEdge);
                            inGraph.addEdge(srcNode, shortCutDstNode, shortCutEdge);
                        }
                        }
                    }
                }
            } catch (RuntimeException e){
                // Failures here raise an assertion through TestOptions instead of only being
                // logged.
                TestOptions.getInstance().assertion(false, e.getMessage());
            }

        }
        for (int edgeIdx = 0; edgeIdx < outEdges.size(); edgeIdx++) {
            EdgeInfo curEdgeInfo = outEdges.get(edgeIdx);
            String dstPort = curEdgeInfo.getDstPort();

            // Java assert runs only with -ea. Without it, a missing key shows up as a
            // NullPointerException on the next line.
            assert curEdgeInfo.getSrcPort() != null : "node " + curEdgeInfo.toString() + " has no srcPort";
            assert portMap.get(curEdgeInfo.getSrcPort()) != null : "portMap has no edge " + curEdgeInfo.toString();

            String srcPort = portMap.get(curEdgeInfo.getSrcPort()).second;
            EdgeInfo newEdgeInfo = new EdgeInfo(srcPort, dstPort);
            Node dstNode = inGraph.getDstNode(curEdgeInfo);
            Node srcNode = portMap.get(curEdgeInfo.getSrcPort()).first;
            inGraph.addEdge(srcNode, dstNode, newEdgeInfo);
            inGraph.removeEdge(curEdgeInfo);
            if (removePlaceHolders && srcNode.getNodeType().equals("PlaceHolderSb") && !srcNode.getParamData("hard").getBoolean()) {
                placeHoldersToRemove.add(srcNode);
                for (EdgeInfo phInEdge : inGraph.getInEdges(srcNode)) {
                    EdgeInfo shortCutEdge = new EdgeInfo(phInEdge.getSrcPort(), dstPort);
                    inGraph.addEdge(inGraph.getSrcNode(phInEdge), dstNode, shortCutEdge);
                }
            }
        }

        for (Node phNode : placeHoldersToRemove) {
                for (EdgeInfo phOutEdge : inGraph.getOutEdges(phNode)) {
                    inGraph.removeEdge(phOutEdge);
                }
                for (EdgeInfo phInEdge : inGraph.getInEdges(phNode)){
                    inGraph.removeEdge(phInEdge);
                }
                inGraph.removeNode(phNode);
        }

        inGraph.removeNode(nodeToReplace);
        // subGraph's nodes are now inGraph's own objects, so their tags are renamed in place.
        if (keepTag) addPrefixToTags(subGraph, inGraph, nodeToReplace.getTag() + ".");

    }

    /**
     * Tags are looked up by each subgraph node's current tag. Only those still in bigGraph are
     * renamed, so placeholders that were removed are skipped.
     */
    private void addPrefixToTags(NodeGraph subGraph, NodeGraph bigGraph, String prefix) {
        for (Node node : subGraph.nodes()) {
            String origTag = node.getTag();
            String newTag = prefix + origTag;
            if (bigGraph.isNodeTagExist(origTag)) {
                bigGraph.changeNodeTag(origTag, newTag);
            }
        }
    }
}
