/*
 * Display record for one node. GraphVis sets id and group; label holds the node type and
 * description its tag.
 */
package services.graph.vis;

import java.util.List;

import services.graph.basic.Node;
import services.graph.basic.Property;

public class NodeVis
{
    public int id;
    public String label;
    public int group;
    public String description;
    public List<Property> properties;

    public NodeVis(Node node) 
    {
    	 description = node.getTag();
         label = node.getNodeType();
         properties = node.getProperties(); 
	}

	public NodeVis() {}	
	    	    	    
    
}
