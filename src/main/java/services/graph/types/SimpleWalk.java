/*
 * Builds a graph of the path from startNode to endNode by following the one outgoing edge of each
 * node in origGraph. Each edge is copied as it is reached. If startNode equals endNode, no edges
 * are added.
 */
package services.graph.types;

import java.util.List;

import services.graph.basic.EdgeInfo;
import services.graph.basic.Node;
import services.graph.basic.NodeGraph;

public class SimpleWalk extends NodeGraph
{
	private Node startNode;
	private Node endNode; 
	
	public SimpleWalk(NodeGraph origGraph,Node startNode, Node endNode)
	{
		super();
		Node curNode = startNode;
		Node curDstNode;
		int nofOutEdge;
		
		// Nodes are compared by reference. With assertions disabled, a node with several out edges
		// follows only the first. A node with none makes get(0) throw.
		while(curNode!=endNode)
		{
			List<EdgeInfo> outEdges =  origGraph.getOutEdges(curNode);
			nofOutEdge = outEdges.size();
			assert nofOutEdge==1 : "can't define walk, Node:" + curNode + " has more than one output edges";
			
			EdgeInfo curEdge = outEdges.get(0);			
			curDstNode = origGraph.getDstNode(curEdge);
			addEdge(curNode, curDstNode, curEdge);
			curNode = curDstNode;
		}
		this.startNode = startNode;
		this.endNode = endNode;
	}
	
	public Node getStartNode(){return startNode;}
	public Node getEndNode(){return endNode;}
	
}
