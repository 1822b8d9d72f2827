/*
 * Static queries over a NodeGraph that each scan graph.nodes() once, in list order, and pick nodes
 * by exact runtime class, by instanceof, by type string, by ancestor class name, by tag prefix or
 * by a parameter value. Some return the matching nodes and others only their tags. None of them
 * change the graph, and a query with no match gives an empty list, except FindFirstNodeByClass.
 */
package services.graph.finder;

import dsp.common.Param;

import java.util.ArrayList;
import java.util.List;

import services.graph.basic.Node;
import services.graph.basic.NodeGraph;

public class FindNode {
    /**
     * The match is on the exact class, so an instance of a subclass of nodeClass is not returned.
     * FindNodeByInstanceOf accepts subclasses.
     */
    public static List<Node> FindNodeByClass(NodeGraph graph, Class<?> nodeClass) {
        List<Node> outNodes = new ArrayList<>();
        List<Node> nodeList = graph.nodes();
        for (int i = 0; i < nodeList.size(); i++) {
            if (nodeClass.equals(nodeList.get(i).getClass())) {
                outNodes.add(nodeList.get(i));
            }
        }
        return outNodes;
    }

    /**
     * The first node in graph.nodes() order wins. It returns null rather than throwing when no
     * node has exactly this class, so callers must check the result.
     */
    public static Node FindFirstNodeByClass(NodeGraph graph, Class<?> nodeClass) {
        List<Node> nodeList = graph.nodes();
        for (int i = 0; i < nodeList.size(); i++) {
            if (nodeClass.equals(nodeList.get(i).getClass())) {
                return nodeList.get(i);
            }
        }
        return null;
    }

    /**
     * The comparison calls equals on the node's own type, so a node whose getNodeType() is null
     * would throw here.
     */
    public static List<Node> FindNodeByType(NodeGraph graph, String nodeType) {
        List<Node> outNodes = new ArrayList<>();
        List<Node> nodeList = graph.nodes();
        for (Node node : nodeList) {
            if (node.getNodeType().equals(nodeType)) {
                outNodes.add(node);
            }
        }
        return outNodes;
    }
    /**
     * Only ancestors strictly between the node's class and Node are searched, never the node's own
     * class. For C extends B extends Node the list is ["B"], so searching "C" or "Node" finds
     * nothing.
     */
    public static List<Node> FindNodeBySuperClass(NodeGraph graph, String nodeToSearchBy){
        List<Node> outNodes = new ArrayList<>();
        List<Node> nodeList = graph.nodes();
        for (Node node : nodeList){
            List<String> superClassesNames = getListOfSuperClass(node);
            if(superClassesNames.contains(nodeToSearchBy)){
                outNodes.add(node);
            }
        }
        return outNodes;
    }

    /**
     * Simple names are collected, so two ancestor classes with the same simple name in different
     * packages cannot be told apart.
     */
    private static List<String> getListOfSuperClass(Node node){
        List<String> superClassesNames = new ArrayList<>();
        Class<?> currentClass = node.getClass();
        // walking up the hierarchy and getting the classnames
        while ( (currentClass != null) || !(currentClass.getSimpleName().equals(Node.class.getSimpleName()))) {
            currentClass = currentClass.getSuperclass();
            // The walk ends past Object (null) or at an ancestor whose simple name equals Node's,
            // which is not listed.
            if(currentClass == null || currentClass.getSimpleName().equals(Node.class.getSimpleName())){
                //skipping Node class
                break;
            }
            if(currentClass != null) {
                superClassesNames.add(currentClass.getSimpleName());
            }
        }
        return superClassesNames;
    }

    /**
     * This uses the same filter as FindNodeByType but collects getTag() values in graph order.
     */
    public static List<String> FindNodeTagsByType(NodeGraph graph, String nodeType) {
        List<String> outTags = new ArrayList<>();
        for (Node node : graph.nodes()) {
            if (node.getNodeType().equals(nodeType)) {
                outTags.add(node.getTag());
            }
        }
        return outTags;
    }

    /**
     * A node matches if its type is any entry of nodeTypes. Each node is visited once, so its tag
     * is added at most once even if the list repeats a type.
     */
    public static List<String> FindNodeTagsByType(NodeGraph graph, List<String> nodeTypes) {
        List<String> outTags = new ArrayList<>();
        for (Node node : graph.nodes()) {
            if (nodeTypes.contains(node.getNodeType())) {
                outTags.add(node.getTag());
            }
        }
        return outTags;
    }

    /**
     * isInstance also accepts subclasses and implementors of nodeClass, unlike the exact match in
     * FindNodeByClass.
     */
    public static List<Node> FindNodeByInstanceOf(NodeGraph graph, Class<?> nodeClass) {
        List<Node> outNodes = new ArrayList<>();
        for (int i = 0; i < graph.nodes().size(); i++) {
            Node curNode = graph.nodes().get(i);
            if (nodeClass.isInstance(curNode)) {
                outNodes.add(curNode);
            }
        }
        return outNodes;
    }

    public static List<String> FindNodeTagsByPrefixTagAndType(NodeGraph graph, String prefix, String nodeType) {
        List<String> outTags = new ArrayList<>();
        for (Node node : graph.nodes()) {
            // A tag matches the prefix itself or a dotted child. With prefix "a", tags "a" and
            // "a.b" match but "ab" does not.
            boolean isNodeStartsWithPrefix = node.getTag().startsWith(prefix + ".") || (node.getTag().equals(prefix));
            if ( isNodeStartsWithPrefix && node.getNodeType().equals(nodeType)) {
                outTags.add(node.getTag());
            }
        }
        return outTags;
    }

    /**
     * equals is called on paramValue, so a null paramValue throws a NullPointerException before
     * any node is checked.
     */
    public static List<String> FindNodeByOneParam(NodeGraph graph, String paramName, Param paramValue) {
        List<String> outTags = new ArrayList<>();
        for (Node node : graph.nodes()) {
            // Uses Param.equals against the stored value and collects tags, not nodes; a node
            // without the param does not match.
            boolean isEqualParams = paramValue.equals(node.getParamData(paramName));
            if ( isEqualParams ) {
                outTags.add(node.getTag());
            }
        }
        return outTags;
    }

}
