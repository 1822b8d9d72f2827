/*
 * Holds one graph node: a tag string, a type name, named input and output ports carrying data of
 * type B, and named Param settings. All three maps are LinkedHashMaps, so iteration follows
 * insertion order. Most getters return shallow copies of the maps, while the "Orig" getters expose
 * the live maps for direct edits. The copy constructor and copy() build a node with its own maps
 * but share the port values and Param objects.
 */
package services.graph.basic;

import dsp.common.Param;
import dsp.common.TestOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Node<B> {

    protected String tag;
    protected Map<String, B> inPortsMap = new LinkedHashMap<>();
    protected Map<String, B> outPortsMap = new LinkedHashMap<>();
    protected Map<String, Param> params = new LinkedHashMap<>();
    protected String nodeType;

    public Node(String tag) {
        this.tag = tag;
        // Defaults to the runtime class's simple name, so a subclass instance reports the subclass
        // name, not "Node".
        this.nodeType = getClass().getSimpleName();
    }

    public Map<String,B> getInPortsMapOrig(){
        return inPortsMap;
    }

    public Map<String,B> getOutPortsMapOrig(){
        return outPortsMap;
    }

    public Map<String, B> getInPortsMap() {
        return new LinkedHashMap<>(inPortsMap);
    }

    public Map<String, B> getOutPortsMap() {
        return new LinkedHashMap<>(outPortsMap);
    }

    public Node(Node<B> node) {
        this(node.getTag());
        // The getters return new maps, so later map edits on either node do not affect the other,
        // but the values inside are the same objects.
        this.params = node.getParams();
        this.inPortsMap = node.getInPortsMap();
        this.outPortsMap = node.getOutPortsMap();
        this.nodeType = node.getNodeType();
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public Node<B> copy() {
        return new Node<B>(this);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, Param> getParams() {
        return new LinkedHashMap<>(params);
    }

    /**
     * An input port wins over an output port with the same name; null comes back when neither map
     * has the name.
     */
    public B getPortData(String name) {
        if (inPortsMap.containsKey(name)) {
            return inPortsMap.get(name);
        }
        return outPortsMap.get(name);
    }

    /**
     * Only input ports are consulted here.
     */
    public boolean containsPort(String name) {
        return inPortsMap.containsKey(name);
    }

    public void setInPortData(String name, B data) {
        inPortsMap.put(name, data);
    }

    public void setOutPortData(String name, B data) {
        outPortsMap.put(name, data);
    }

    public Param getParamData(String name) {
        return params.get(name);
    }

    public void setParamData(String name, Param param) {
        params.put(name, param);
    }

    public void setParamData(String name, Integer value) {
        setParamData(name, new Param(value));
    }

    public void setParamData(String name, Double value) {
        setParamData(name, new Param(value));
    }

    public void setParamData(String name, Boolean value) {
        setParamData(name, new Param(value));
    }

    public void setParamData(String name, List<Integer> value) {
        setParamData(name, new Param(value));
    }

    /**
     * Each entry overwrites any existing param of the same name; params not in the map are kept.
     */
    public void setParamData(Map<String, Param> map) {
        for (Map.Entry<String, Param> entry : map.entrySet()) {
            setParamData(entry.getKey(), entry.getValue());
        }
    }

    public void removeParamData(String paramName) {
        params.remove(paramName);
    }

    public String toString() {
        return getTag();
    }

    /**
     * Maps are compared by content using the equals of B and Param; nodeType is not part of the
     * comparison.
     */
    public boolean isEqual(Node node) {
        return tag.equals(node.getTag()) && inPortsMap.equals(node.getInPortsMap()) && outPortsMap.equals(node.getOutPortsMap()) && params.equals(node.getParams());
    }

    /**
     * Properties come out in three groups, params then input ports then output ports, each in
     * insertion order. A null param is logged and still added with the text "null". Port values
     * must be non-null, since toString is called on them.
     */
    public List<Property> getProperties() {
        List<Property> outList = new ArrayList<>();
        for (Map.Entry<String, Param> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                TestOptions.getInstance().logger.error("Node: Tag=" + tag + ",type=" + getNodeType() + ",paramName=" + entry.getKey() + ",is null!");
            }
            outList.add(new Property(entry.getKey(), String.valueOf(entry.getValue())));
        }
        for (Map.Entry<String, B> entry : inPortsMap.entrySet()) {
            outList.add(new Property(entry.getKey(), entry.getValue().toString()));
        }
        for (Map.Entry<String, B> entry : outPortsMap.entrySet()) {
            outList.add(new Property(entry.getKey(), entry.getValue().toString()));
        }
        return outList;
    }

    public List<String> getParamsString() {
        List<String> outList = new ArrayList<>();
        for (Map.Entry<String, Param> entry : params.entrySet()) {
            // Yields entries such as "gain:" followed by the Param's text; a null Param here would
            // throw.
            outList.add(entry.getKey() + ":" + entry.getValue().toString());
        }
        return outList;
    }
}
