/*
 * Mutable name/value pair; NodeVis holds a list of these per node.
 */
package services.graph.basic;

public class Property
{
	    public String name;
	    public String value;

	    public Property() {}
	    public Property(String name, String value) 
	    {
	    	this.name = name;
	    	this.value = value;
		}
	    	
}
