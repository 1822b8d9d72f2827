package services.graph.vis;

/**
 * Plain name/value pair; both fields stay null with the no-arg constructor.
 */
public class PropertyVis
{
	    public String name;
	    public String value;

	    public PropertyVis() {}
	    public PropertyVis(String name, String value) 
	    {
	    	this.name = name;
	    	this.value = value;
		}
	    	
}
