/*
 * Holds node and edge records in insertion order. addNode and addEdge only append, with no checks
 * or de-duplication.
 */
package services.graph.json;

import java.util.ArrayList;
import java.util.List;

public class GraphJson {
    List<NodeJsonObj> nodes;
    List<EdgeJsonObj> edges;

    public GraphJson() {
        nodes = new ArrayList<>();
        edges = new ArrayList<>();
    }

    public void addNode(NodeJsonObj nodeJsonObj){
        nodes.add(nodeJsonObj);
    }

    public void addEdge(EdgeJsonObj edgeJsonObj){
        edges.add(edgeJsonObj);
    }
}
