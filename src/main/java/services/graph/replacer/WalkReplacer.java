/*
 * Returns a replica of the input graph in which a straight walk is replaced by a subgraph. Edges
 * entering the walk's start node are pointed at subgraph nodes chosen through inPortMap. Edges
 * leaving its end node are made to start from subgraph nodes chosen through outPortMap. Then every
 * walk node is removed. Both port maps are keyed by the old port name and give a subgraph node
 * (first) and its new port name (second).
 */
package services.graph.replacer;

import dsp.common.Tuple2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import services.graph.basic.EdgeInfo;
import services.graph.basic.Node;
import services.graph.basic.NodeGraph;
import services.graph.basic.NodeGraphReplica;
import services.graph.types.SimpleWalk;

public class WalkReplacer
{
	public NodeGraph exec(NodeGraph inGraph, SimpleWalk walk, NodeGraph subGraph, Map<String,Tuple2<Node,String>> inPortMap, Map<String,Tuple2<Node,String>> outPortMap)
	{
		// All edits go to this replica; the subgraph is also replicated before it is added.
		NodeGraphReplica outGraph = new NodeGraphReplica(inGraph);
		NodeGraphReplica newSubGraph = new NodeGraphReplica(subGraph);
		Map<String,Tuple2<Node,String>> newInPortMap = new LinkedHashMap<String,Tuple2<Node,String>>(inPortMap);
		Map<String,Tuple2<Node,String>> newOutPortMap = new LinkedHashMap<String,Tuple2<Node,String>>(outPortMap);		
		
		// Both edge lists are taken before the subgraph is added or anything is rewired. The
		// walk's nodes are looked up through getOrigNode to reach their counterparts in the
		// replica.
		List<EdgeInfo> inEdges = outGraph.getInEdges(outGraph.getOrigNode(walk.getStartNode()));
		List<EdgeInfo> outEdges = outGraph.getOutEdges(outGraph.getOrigNode(walk.getEndNode()));
	
		outGraph.addGraph(newSubGraph);
		for (int edgeIdx=0;edgeIdx<inEdges.size();edgeIdx++)
		{
			EdgeInfo curEdgeInfo = inEdges.get(edgeIdx);
			String srcPort = curEdgeInfo.getSrcPort();
			// The map is keyed by the port the old edge entered on the start node. A port with no
			// entry makes get return null, and this line then throws NullPointerException.
			String dstPort = newInPortMap.get(curEdgeInfo.getDstPort()).second;
			EdgeInfo newEdgeInfo = new EdgeInfo(srcPort,dstPort);
			
			Node srcNode = outGraph.getSrcNode(curEdgeInfo);
			// The map's node belongs to subGraph, so getOrigNode resolves it to its copy in
			// newSubGraph, which addGraph put into outGraph.
			Node dstNode = newSubGraph.getOrigNode(newInPortMap.get(curEdgeInfo.getDstPort()).first);
			
			outGraph.addEdge(srcNode, dstNode, newEdgeInfo);
			// Each old edge is dropped only after its replacement is in place.
			outGraph.removeEdge(curEdgeInfo);
		}
		
		for (int edgeIdx=0;edgeIdx<outEdges.size();edgeIdx++)
		{
			EdgeInfo curEdgeInfo = outEdges.get(edgeIdx);
			String dstPort = curEdgeInfo.getDstPort();
			// Mirror of the in-edge loop: the old source port selects which subgraph node and port
			// now drive the outside destination.
			String srcPort = newOutPortMap.get(curEdgeInfo.getSrcPort()).second;
			EdgeInfo newEdgeInfo = new EdgeInfo(srcPort,dstPort);
			
			Node dstNode = outGraph.getDstNode(curEdgeInfo);
			Node srcNode = newSubGraph.getOrigNode(newOutPortMap.get(curEdgeInfo.getSrcPort()).first);
			
			outGraph.addEdge(srcNode, dstNode, newEdgeInfo);
			outGraph.removeEdge(curEdgeInfo);
		}				
	
	
		List<Node> walkNodes = walk.nodes();
		for (int nodeIdx=0;nodeIdx<walkNodes.size();nodeIdx++)
		{
			Node walkNode = walkNodes.get(nodeIdx);
			// Walk nodes are matched in the replica by tag, not by reference.
			Node graphNode = outGraph.getNodeByTag(walkNode.getTag());
			
			//exclude edge to trunk that is left after removing trunk nodes
			if(walkNode!=walk.getEndNode())
			{			
				// Every walk node except the end has exactly one out edge, the link to the next
				// walk node, as SimpleWalk requires. It is removed before the node itself. The end
				// node's out edges are already gone from the second loop.
				outGraph.removeEdge(outGraph.getOutEdges(graphNode).get(0));
			}
			
			outGraph.removeNode(graphNode);
			
		}
	return outGraph;
	}
}
