/*
 * Keeps a node graph whose nodes are indexed by tag: tagMapper is updated by the add and remove
 * overrides, and addNode renames a node whose tag is already taken. Edges can be found by source
 * or destination port name. getNodesDfsLogicSorted first changes this graph: setFirstOrderOfHeads
 * re-adds the nodes matching each orderOfHeads prefix in port-number order, and connectTails joins
 * the tail-prefix nodes to one end node. It then runs a DFS on a NodeGraphReplica for each
 * connected component and returns the nodes in visit order, recording maxDepth.
 */
package services.graph.basic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jgrapht.GraphPath;
import org.jgrapht.alg.connectivity.ConnectivityInspector;
import org.jgrapht.alg.shortestpath.AllDirectedPaths;

public class NodeGraph extends GenGraph<Node> {

    /**
     * LinkedHashMap, so partial-tag searches return nodes in the order their tags were registered.
     */
    private Map<String, Node> tagMapper;
    /**
     * Only addNode increments it, and removals never lower it; it is the first numeric suffix
     * tried by getLegalNodeTag.
     */
    private int nodeCnt = 0;
    /**
     * Tag prefixes, as matched by getNodeByPartialTag, naming the heads that setFirstOrderOfHeads
     * re-adds, one prefix after another.
     */
    private List<String> orderOfHeads;
    /**
     * Tag prefix that connectTails uses to pick the nodes joined to the end node.
     */
    private String tail;
    /**
     * Depth found by the last DFS sort; stays 0 until one runs.
     */
    private int maxDepth = 0;

    public NodeGraph() {
        tagMapper = new LinkedHashMap<>();
        orderOfHeads = new ArrayList<>();
        tail = "";
    }

    /**
     * Each source node is copied once: nodeMap maps originals to copies, so every edge attaches to
     * the same copies. Using super.addNode and super.addEdge keeps the copied tags unchanged and
     * leaves nodeCnt at 0. The first loop covers nodes that have edges, and the second covers
     * isolated nodes.
     */
    public NodeGraph(NodeGraph graph) {
        this();
        Map<Node, Node> nodeMap = new LinkedHashMap<>();
        List<EdgeInfo> edgeInfoList = graph.edges();

        for(int index = 0; index < edgeInfoList.size() ; index ++ ) {
            EdgeInfo edge = edgeInfoList.get(index);
            Node srcNode = graph.getSrcNode(edge);
            Node dstNode = graph.getDstNode(edge);

            if(!nodeMap.containsKey(srcNode)) nodeMap.put(srcNode, srcNode.copy());
            if(!nodeMap.containsKey(dstNode)) nodeMap.put(dstNode, dstNode.copy());

            super.addEdge(nodeMap.get(srcNode), nodeMap.get(dstNode), edge.copy());

            Node newSrcNode = nodeMap.get(srcNode);
            Node newDstNode = nodeMap.get(dstNode);

            // If two copied nodes share a tag, the first one keeps the index entry.
            if(!tagMapper.containsKey(newSrcNode.getTag())) tagMapper.put(newSrcNode.getTag(), newSrcNode);
            if(!tagMapper.containsKey(newDstNode.getTag())) tagMapper.put(newDstNode.getTag(), newDstNode);
        }

        List<Node> nodes = graph.nodes();
        for(int nodeIdx = 0; nodeIdx < nodes.size() ; nodeIdx ++) {
            if(!nodeMap.containsKey(nodes.get(nodeIdx))) {
                Node node = nodes.get(nodeIdx).copy();
                super.addNode(node);
                tagMapper.put(node.getTag(), node);
            }
        }
        // setOrderOfHeads copies the elements, so the two graphs do not share one list.
        this.setOrderOfHeads(graph.getOrderOfHeads());
    }

    @Override
    public void addNode(Node node) {
        // The argument itself is renamed before insertion, so the caller's node object gets the
        // new tag.
        if(isNodeTagExist(node.getTag()))
            node.setTag(getLegalNodeTag(node));

        super.addNode(node);
        tagMapper.put(node.getTag(),node);
        nodeCnt++;
    }

    @Override
    public void addEdge(Node srcNode, Node dstNode, EdgeInfo edge)
    {
        // Endpoints are checked by tag, not by identity: a different object with a tag already
        // present is not added here.
        if(!isNodeTagExist(srcNode.getTag())) {
            addNode(srcNode);
        }
        if(!isNodeTagExist(dstNode.getTag())) {
            addNode(dstNode);
        }
        super.addEdge(srcNode,dstNode,edge);
    }

    @Override
    public void removeNode(Node node) {
        // The index entry is dropped first, so a later node can take this tag.
        tagMapper.remove(node.getTag());
        super.removeNode(node);
    }

    /**
     * Removes every node that can reach this one, then the node itself; the in-edges are read
     * before anything is removed, and those an earlier branch already removed are skipped.
     */
    public void removeNodeAndAncestors(Node node) {
        List<EdgeInfo> inEdges = getInEdges(node);
        for(int edgeIdx = 0; edgeIdx < inEdges.size(); edgeIdx++)
            if(graph.containsEdge(inEdges.get(edgeIdx)))
                removeNodeAndAncestors(getSrcNode(inEdges.get(edgeIdx)));
        // Ancestors are removed first, so by this point the node has no in-edges left and removing
        // it with its out-edges is enough.
        removeNodeAndOutEdges(node);
    }

    @Override
    public void removeNodeAndOutEdges(Node node) {
        tagMapper.remove(node.getTag());
        super.removeNodeAndOutEdges(node);
    }

    @Override
    public void removeNodeAndInEdges(Node node) {
        tagMapper.remove(node.getTag());
        super.removeNodeAndInEdges(node);
    }



    public Boolean isNodeTagExist(String nodeTag) {
        return tagMapper.containsKey(nodeTag);
    }

    public Boolean isPartialNodeTagExist(String nodeTag) {
       return getNodeByPartialTag(nodeTag,true).size() > 0;
    }

    /**
     * A tag matches when deleting all digits, '#' and '@' leaves exactly nodeTag: "Mux#2@0" and
     * "Mux3" match "Mux", but "Mux2B" does not. The contains test only skips tags that cannot
     * match. With returnAnyNode set, the list holds at most the first match.
     */
    public List<Node> getNodeByPartialTag(String nodeTag,boolean returnAnyNode) {
        List<Node> nodes = new ArrayList<>();
        List<String> tagNames = new ArrayList<>(tagMapper.keySet());
        for(String tag: tagNames) {
            if(tag.contains(nodeTag)) {
                String tagWithoutNumbers = tag.replaceAll("[0-9#@]","");
                if(tagWithoutNumbers.equals(nodeTag)) {
                    nodes.add(tagMapper.get(tag));
                    if(returnAnyNode) return nodes;
                }
            }
        }
        return nodes;
    }

    /**
     * Sorts in place by the integer between '#' and '@', so "In#10@a" comes after "In#2@a", which
     * a plain string sort would reverse.
     */
    public void sortTagsInListAccordingToFirstDigit(List<Node> tags) {
        Collections.sort(tags, new Comparator<Node>() {

            @Override
            public int compare(Node node1, Node node2) {
                String tag1 = node1.getTag();
                String tag2 = node2.getTag();
                return Integer.compare(getPortNumFromTag(tag1),getPortNumFromTag(tag2));
            }
        });
    }

    /**
     * With assertions off, a tag without '@' makes substring throw, and non-digits between the
     * markers make parseInt throw NumberFormatException.
     */
    private int getPortNumFromTag(String tag) {
        int start = tag.indexOf("#");
        int end = tag.indexOf("@");

        assert (start != -1 && end != -1) : "no port number in tag";
        return Integer.parseInt(tag.substring(start+1,end));
    }

    /**
     * The candidate tag is the class's simple name plus a counter that starts at nodeCnt and rises
     * until the tag is free. For a class Gate with nodeCnt 4 and Gate4 taken, the result is Gate5.
     */
    private String getLegalNodeTag(Node node) {
        String className = node.getClass().getSimpleName();
        long longIdx = Integer.toUnsignedLong(nodeCnt);
        String currentSuggestedTag = className + longIdx;
        while(isNodeTagExist(currentSuggestedTag)) {
            longIdx+=1;
            currentSuggestedTag = className + longIdx;
        }
        return currentSuggestedTag;
    }

    public Node getNodeByTag(String tag) {
        return tagMapper.get(tag);
    }


    /**
     * Node and edge objects are shared with the source graph, not copied. Endpoints whose tags
     * already exist here are not added again, and nodes of the source graph that have no edges are
     * not carried over.
     */
    public void addGraph(NodeGraph graph) {
        List<EdgeInfo> edgeInfos = graph.edges();
        for(int edgeIdx = 0; edgeIdx < edgeInfos.size() ; edgeIdx++) {
            EdgeInfo curEdgeInfo = edgeInfos.get(edgeIdx);
            Node sgSrcNode = graph.getSrcNode(curEdgeInfo);
            Node sgDstNode = graph.getDstNode(curEdgeInfo);
            this.addEdge(sgSrcNode,sgDstNode,curEdgeInfo);
        }
    }

    // assuming same graph (tags)
    public static Map<Node,Node> getMapperByTag(NodeGraph graph1, NodeGraph graph2) {
        // The size and tag checks run only with assertions enabled; otherwise graph1 nodes whose
        // tag is missing from graph2 are left out of the map.
        assert graph1.nodes().size() == graph2.nodes().size() : "graphs must be with same size";

        Map<Node,Node> nodeMap = new LinkedHashMap<>();
        List<Node> graph1Nodes = graph1.nodes();
        for(int nodeIdx = 0; nodeIdx < graph1Nodes.size() ; nodeIdx ++) {
            Node node1 = graph1Nodes.get(nodeIdx);
            if(graph2.isNodeTagExist(node1.getTag())) {
                nodeMap.put(node1,graph2.getNodeByTag(node1.getTag()));
            }
            else {
                assert false: "tag:" + node1.getTag() + "is not exist in graph2";
            }
        }
        return nodeMap;
    }

    /**
     * Changes this graph before sorting: heads are re-added in the requested order, and an end
     * node may be added.
     */
    public List<Node> getNodesDfsLogicSorted() {
        setFirstOrderOfHeads();
        connectTails();
        return getNodesAndMapDfsLogicSorted().nodes();
    }

    /**
     * The DFS deletes nodes as it visits them, so each component gets a fresh replica. A graph
     * with one component starts from the first head, and has no heads to start from if every node
     * has an in-edge. With several components, the start is an arbitrary member unless the
     * component holds a head; then it is the last of those heads in getHeads order. maxDepth is
     * overwritten for one component but only raised for several.
     */
    public NodeGraph getNodesAndMapDfsLogicSorted() {

        ConnectivityInspector<Node, EdgeInfo> connectivityInspector = new ConnectivityInspector<>(graph);
        List<Set<Node>> sets = connectivityInspector.connectedSets();
        int nofSets = sets.size();
        NodeGraph outSortedGraph = new NodeGraph();

        List<Node> heads = getHeads();

        if (nofSets == 1){
            List<Node> replicaNodeList = new ArrayList<>();
            NodeGraphReplica replica = new NodeGraphReplica(this);
            Node startNodeReplica = replica.getNodeByTag(heads.get(0).getTag());
            this.maxDepth = recursiveDfsLogicSort(replicaNodeList,startNodeReplica,replica,new LinkedHashMap<>(),new LinkedHashMap<>());
            for(int idx = 0 ; idx < replicaNodeList.size() ; idx ++) {
                String curTag = replicaNodeList.get(idx).getTag();
                // The replica's nodes are mapped back by tag, so the result holds this graph's
                // node objects.
                outSortedGraph.addNode(getNodeByTag(curTag));
            }
        }
        else {
                for(int setIdx = 0; setIdx < nofSets; setIdx++) {
                    List<Node> replicaNodeList = new ArrayList<>();
                    NodeGraphReplica replica = new NodeGraphReplica(this);
                    Node node = sets.get(setIdx).iterator().next();
                    Node startNodeReplica = replica.getNodeByTag(node.getTag());

                    for(Node head : heads){
                        if(sets.get(setIdx).contains(head)){
                            startNodeReplica = replica.getNodeByTag(head.getTag());
                        }
                    }

                    int currMaxDepth = recursiveDfsLogicSort(replicaNodeList, startNodeReplica, replica, new LinkedHashMap<>(), new LinkedHashMap<>());
                    for(int idx = 0 ; idx < replicaNodeList.size() ; idx ++) {
                        String curTag = replicaNodeList.get(idx).getTag();
                        outSortedGraph.addNode(getNodeByTag(curTag));
                    }
                    this.maxDepth = Math.max(this.maxDepth,currMaxDepth);
                }
            }
        // Edges are added after the nodes, so the node order follows the DFS. An endpoint the DFS
        // never reached is appended here by addEdge.
        for (EdgeInfo edgeInfo : this.edges()) {
            outSortedGraph.addEdge(this.getSrcNode(edgeInfo), this.getDstNode(edgeInfo), edgeInfo);
        }
        return outSortedGraph;
     }
    // return Nodes Circle
    public List<Node> returnCircle(List<String> heads){
        List<Node> nodesList = new ArrayList<>();
        for(String headName : heads){
            Node headNode = getNodeByTag(headName);
            List<Node> nodesInCircle =  checkCircleFromStartNode(headNode,nodesList);
            if(!nodesInCircle.isEmpty()){
                return nodesInCircle;
            }
        }
        return new ArrayList<>();
    }

    // return Nodes Circle
    private List<Node> checkCircleFromStartNode(Node currNode, List<Node> nodesList){
        if(nodesList.contains(currNode)){
                return nodesList;
        }

         nodesList.add(currNode);
         List<EdgeInfo> outEdges = getOutEdges(currNode);
         for(EdgeInfo outEdge: outEdges){
             List<Node> nextNodesList = new ArrayList<>(nodesList);
             List<Node> nodesInCircle = checkCircleFromStartNode(getDstNode(outEdge), nextNodesList);
             if(!nodesInCircle.isEmpty()){
                 return nodesInCircle;
             }
         }
        return new ArrayList<>();
    }

    /**
     * A node is emitted only once it has no in-edges left in the replica. Otherwise the DFS climbs
     * to one parent and records in lastVisitedChildMap that it came from this node, so that the
     * child is tried first after the parent is emitted. Emitting deletes the node's out-edges,
     * which lets its children become heads. Example: with A→C and B→C, starting at A emits A,
     * reaches C, climbs to B, emits B, and then emits C, giving depths A 0, B 0, C 1.
     */
    private int recursiveDfsLogicSort (List<Node> list, Node node, NodeGraph graph, Map<Node,Node> lastVisitedChildMap, Map<Node,Integer> nodeDepth) {
        // Returns the largest depth reached in this branch, starting from the depth recorded for
        // this node.
        Integer nodeCurDepth = nodeDepth.getOrDefault(node,0);
        // A missing tag means the node was already emitted and removed, so only its depth is
        // returned.
        if (graph.isNodeTagExist(node.getTag())) {
            Set<EdgeInfo> inEdges = graph.getInEdgesSet(node);
            if (inEdges.size() == 0) {
                list.add(node);
                Integer nodeChildDepth = nodeCurDepth + 1;
                List<Node> nextNodes = new ArrayList<>();
                if (lastVisitedChildMap.containsKey(node)) {
                    Node visitedChildNode = lastVisitedChildMap.get(node);
                    nextNodes.add(visitedChildNode);
                    Integer visitedChildNodeDepth = nodeDepth.get(visitedChildNode);
                    // A child reached again from a second parent keeps the larger of its two
                    // depths.
                    nodeDepth.put(visitedChildNode,Math.max(nodeChildDepth,visitedChildNodeDepth));
                }
                List<Node> children = graph.getChildren(node);
                for(Node currChild : children) nodeDepth.putIfAbsent(currChild, nodeChildDepth);
                nextNodes.addAll(children);
                // The recorded child also appears among the children, so duplicates are dropped to
                // avoid a second visit.
                var nextNodesUniqueList = nextNodes.stream().distinct().collect(Collectors.toList());
                graph.removeNodeAndOutEdges(node);
                if (!graph.getNodesSet().isEmpty()) {
                    for (Node nextNode : nextNodesUniqueList) {
                        int nextDepth = recursiveDfsLogicSort(list, nextNode, graph,lastVisitedChildMap, nodeDepth);
                        nodeCurDepth = Math.max(nodeCurDepth, nextDepth);
                    }
                }

            }
            else {
                // Any in-edge will do; which parent is climbed to depends on the set's iteration
                // order.
                Node prevNode = graph.getSrcNode(inEdges.stream().findFirst().get());
                lastVisitedChildMap.put(prevNode,node);
                nodeDepth.putIfAbsent(prevNode, 0);
                int nextDepth = recursiveDfsLogicSort(list,prevNode,graph,lastVisitedChildMap, nodeDepth);
                nodeCurDepth = Math.max(nodeCurDepth, nextDepth);
            }
        }
        return nodeCurDepth;
    }

    /**
     * Works on a copy, so this graph is unchanged. Each replacement edge is built only from the
     * two port names, swapped, so the old destination port becomes the new source port.
     */
    public NodeGraph getNewReversedGraph(){
        NodeGraph reversedGraph = new NodeGraph(this);
        for (EdgeInfo edge : reversedGraph.edges()) {
            Node origSrcNode = reversedGraph.getSrcNode(edge);
            Node origDstNode = reversedGraph.getDstNode(edge);
            String origSrcPort = edge.getSrcPort();
            String origDstPort = edge.getDstPort();
            EdgeInfo newEdge = new EdgeInfo(origDstPort, origSrcPort);
            reversedGraph.removeEdge(edge);
            reversedGraph.addEdge(origDstNode,origSrcNode,newEdge);
        }
        return reversedGraph;
    }


    public List<EdgeInfo> getOutEdgesByPortName(Node srcNode, String portName){
        List<EdgeInfo> outEdges = new ArrayList<>();
        for(EdgeInfo edgeInfo: getOutEdgesSet(srcNode)){
            if(edgeInfo.getSrcPort().equals(portName)){
                outEdges.add(edgeInfo);
            }
        }
        return outEdges;
    }

    /**
     * Returns the first match in the set's iteration order, or null if no out-edge uses the port.
     */
    public EdgeInfo getOutEdgeByPortName(Node srcNode, String portName){
        for(EdgeInfo edgeInfo: getOutEdgesSet(srcNode)){
            if(edgeInfo.getSrcPort().equals(portName)){
                return edgeInfo;
            }
        }
        return null;
    }

    public List<EdgeInfo> getInEdgesByPortName(Node dstNode, String portName){
        List<EdgeInfo> inEdges = new ArrayList<>();
        for(EdgeInfo edgeInfo: getInEdges(dstNode)){
            if(edgeInfo.getDstPort().equals(portName)){
                inEdges.add(edgeInfo);
            }
        }
        return inEdges;
    }

    public List<Node> getChildrenConnectedToPort(Node srcNode, String portName){
        List<EdgeInfo> outEdges = getOutEdgesByPortName(srcNode,portName);
        List<Node> children = new ArrayList<>();

        for(EdgeInfo outEdge: outEdges){
            children.add(getDstNode(outEdge));
        }

        return children;
    }

    /**
     * With no in-edge on the port, null is passed to getSrcNode; isSrcNodeExist checks for the
     * edge first.
     */
    public Node getSrcConnectedToInPort(Node node, String portName){
        EdgeInfo inEdge = getInEdgeByPortName(node,portName);
            return getSrcNode(inEdge);
    }


    public boolean isSrcNodeExist(Node node, String portName){
        EdgeInfo inEdge = getInEdgeByPortName(node,portName);
        return inEdge != null;
    }

    /**
     * Matches the given node's in-edges by destination port; returns null if none matches.
     */
    public EdgeInfo getInEdgeByPortName(Node srcNode, String portName){
        for(EdgeInfo edgeInfo: getInEdgesSet(srcNode)){
            if(edgeInfo.getDstPort().equals(portName)){
                return edgeInfo;
            }
        }
        return null;
    }

    /**
     * Nodes go in first so their order follows the sort, then the edges. The new graph shares node
     * and edge objects with this one.
     */
    public NodeGraph getSortedGraphTopological(){
        List<Node> sortedNodes = this.getNodesTopoSorted();
        List<EdgeInfo> edgeInfos = this.edges();
        NodeGraph nodeGraph = new NodeGraph();
        for(Node node: sortedNodes){
            nodeGraph.addNode(node);
        }
        for(EdgeInfo edgeInfo: edgeInfos){
            nodeGraph.addEdge(getSrcNode(edgeInfo),getDstNode(edgeInfo),edgeInfo);
        }
        return nodeGraph;
    }

    /**
     * Unlike the topological variant, this changes this graph first and may include the end node
     * added by connectTails.
     */
    public NodeGraph getSortedGraphTopoDFS(){
        List<Node> sortedNodes = this.getNodesDfsLogicSorted();
        List<EdgeInfo> edgeInfos = this.edges();
        NodeGraph nodeGraph = new NodeGraph();
        for(Node node: sortedNodes){
            nodeGraph.addNode(node);
        }
        for(EdgeInfo edgeInfo: edgeInfos){
            nodeGraph.addEdge(getSrcNode(edgeInfo),getDstNode(edgeInfo),edgeInfo);
        }
        return nodeGraph;
    }

    /**
     * A missing origTag gives a null node and a NullPointerException. An existing entry under
     * newTag is replaced.
     */
    public void changeNodeTag(String origTag, String newTag) {
        Node node = getNodeByTag(origTag);
        node.setTag(newTag);
        tagMapper.remove(origTag);
        tagMapper.put(newTag,node);
    }

    public List<Node> getHeads(){
        List<Node> headList = new ArrayList<>();
        for(Node node: nodes()){
            if(getInEdges(node).isEmpty()){
                headList.add(node);
            }
        }
        return headList;
    }

    public List<Node> getTails(){
        List<Node> tailList = new ArrayList<>();
        for(Node node: nodes()){
            if(getOutEdges(node).isEmpty()){
                tailList.add(node);
            }
        }
        return tailList;
    }

    /**
     * getAllPaths here allows non-simple paths and caps them at 50 edges, so the result never
     * exceeds 50. getLength counts edges: a lone node, which is both head and tail, gives 0.
     */
    public int getLongestPathSize() {
        Set<Node> sourceNodes = new HashSet<>(getHeads());
        Set<Node> dstNodes = new HashSet<>(getTails());

        AllDirectedPaths allDirectionPath = new AllDirectedPaths(this.getGraph());
        List<GraphPath<Node, EdgeInfo>> headToTailPaths = allDirectionPath.getAllPaths(sourceNodes, dstNodes, false, 50);
        int maxPathSize = 0;
        for(GraphPath<Node,EdgeInfo> path : headToTailPaths) {
            maxPathSize = Math.max(maxPathSize,path.getLength());
        }
        return maxPathSize;
    }

    /**
     * Places each tail directly after the first node getAncestors returns for it, looked up by tag
     * in outGraph; other nodes keep their order. A tail with no ancestors makes get(0) throw.
     */
    private List<Node> sortTailsChildrenToBeFirst(List<Node> nodes,NodeGraph outGraph) {
        Map<Node,List<Node>> tailsMapper = new LinkedHashMap<>();
        Map<Node,Boolean> isTailMap = new LinkedHashMap<>();
        for(Node curNodeTemp : nodes) {
            Node curNode = outGraph.getNodeByTag(curNodeTemp.getTag());
            if(outGraph.getOutEdges(curNode).isEmpty()){
                isTailMap.put(curNode,true);
                Node father = outGraph.getAncestors(curNode).get(0);
                if(tailsMapper.containsKey(father)) {
                    List<Node> curTailsList = tailsMapper.get(father);
                    curTailsList.add(curNode);
                    tailsMapper.put(father,curTailsList);
                }
                else {
                    tailsMapper.put(father, new ArrayList<>(Arrays.asList(curNode)));
                }
            }
            else {
                isTailMap.put(curNode,false);
                tailsMapper.put(curNode, new ArrayList<>());
            }
        }
        List<Node> outList = new ArrayList<>();
        for(Node tempNode : nodes) {
            Node curNode = outGraph.getNodeByTag(tempNode.getTag());
            if(!isTailMap.get(curNode)) {
                outList.add(curNode);
                outList.addAll(tailsMapper.get(curNode));
            }
        }
        return outList;
    }

    public void setOrderOfHeads(List<String> orderOfHeads) {
        this.orderOfHeads.clear();
        this.orderOfHeads.addAll(orderOfHeads);
    }

    /**
     * Returns the live list, so changes the caller makes affect later head ordering.
     */
    public List<String> getOrderOfHeads() {
        return orderOfHeads;
    }

    /**
     * Nodes matching each prefix are removed and re-added in port-number order. Only their
     * out-edges are saved and restored, so they are expected to be heads. The removal clears their
     * tag entry, so addNode keeps their tags and only increments nodeCnt.
     */
    public void setFirstOrderOfHeads(){

        for(String headOrder : orderOfHeads) {
            List<Node> headNodes = getNodeByPartialTag(headOrder, false);
            sortTagsInListAccordingToFirstDigit(headNodes);
            for(Node curHeadNode : headNodes) {
                List<EdgeInfo> outEdges = getOutEdges(curHeadNode);
                List<Node> dstNodes = new ArrayList<>();
                for(EdgeInfo edgeInfo : outEdges) dstNodes.add(this.getDstNode(edgeInfo));
                this.removeNode(curHeadNode);
                this.addNode(curHeadNode);
                // dstNodes was filled from outEdges in the same order, so each edge object is
                // re-attached to its original destination.
                for(int edgeIdx = 0 ; edgeIdx < outEdges.size() ; edgeIdx++) {
                    this.addEdge(curHeadNode, dstNodes.get(edgeIdx), outEdges.get(edgeIdx));
                }
            }
        }
    }

    public int getMaxDepth(){
        return this.maxDepth;
    }

    public void setMaxDepth(int maxDepth){
        this.maxDepth = maxDepth;
    }

    /**
     * Only when more than one node matches the tail prefix are they all joined, by edges with
     * empty port names, to one new node, giving the DFS a single common end.
     */
    public void connectTails(){
            List<Node> tailNodes = getNodeByPartialTag(this.tail,false);
            if(tailNodes.size() > 1) {
                Node dummyEndNode = new Node("dummyEnd");
                this.addNode(dummyEndNode);
                for (Node tail : tailNodes) {
                    this.addEdge(tail, dummyEndNode, new EdgeInfo("", ""));
                }
            }
    }

    public void setTail(String tail){
        this.tail = tail;
    }
}
