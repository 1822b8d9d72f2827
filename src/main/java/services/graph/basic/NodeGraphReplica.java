/*
 * Copies a NodeGraph and maps each original node to the copy with the same tag, using
 * getMapperByTag.
 */
package services.graph.basic;

import java.util.LinkedHashMap;
import java.util.Map;

public class NodeGraphReplica extends NodeGraph {
    private Map<Node,Node> nodeMap;

    public NodeGraphReplica(NodeGraph origGraph) {
        super(origGraph);
        this.nodeMap = new LinkedHashMap<>(getMapperByTag(origGraph,this));
    }

    public Node getOrigNode(Node origNode) { return nodeMap.get(origNode); }
}
