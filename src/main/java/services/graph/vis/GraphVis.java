/*
 * Turns a generic graph into display node and edge lists and writes them as JSON. The constructor
 * numbers nodes by list position and gives each node type a colour group. It links edges by those
 * numbers and adds a legend. writeJson serialises the lists through GraphJson and Gson. writeGraph
 * renames the graphTemplate folder under a path to the requested name and writes graph.json into
 * it. The static overloads build and write in one call.
 */
package services.graph.vis;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dsp.common.Calc;
import dsp.common.FileTools;
import dsp.common.SystemSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import services.graph.basic.EdgeInfo;
import services.graph.basic.GenGraph;
import services.graph.basic.Node;
import services.graph.basic.Property;
import services.graph.json.EdgeJsonObj;
import services.graph.json.GraphJson;
import services.graph.json.NodeJsonObj;

public class GraphVis <N>{

		
	
		
	    /**
	     * Filled by the graph constructor and read by writeJson; the no-argument constructor
	     * leaves both empty.
	     */
	    public List<NodeVis> nodesVis = new ArrayList<NodeVis>();
	    public List<EdgeVis> edgesVis = new ArrayList<EdgeVis>();
	    
        /**
         * writeGraph looks for a folder with this name under the target path and renames it.
         */
        private static final String graphTemplateDirName = "graphTemplate"; 
	    
		public static final String LOG_DIR =  SystemSettings.WORK_DIR;
		public static final String GRAPH_VIS_OUTPUT_PATH =  Calc.fullfile(LOG_DIR,"build","testoutput");
		public static final String GRAPH_VIS_TEMPLATE_PATH =  Calc.fullfile(LOG_DIR,"src","main","resources",graphTemplateDirName);
		public static final String GRAPH_VIS_JSON_FILENAME =  "graph.json";
	    public GraphVis(){}
	    
	    /**
	     * When true, writeJson copies each edge's label into the JSON edge.
	     */
	    private static boolean printOnEdges = true; 
	    public GraphVis(GenGraph<N> graph)
	    {
	    	this();
	    	Map<String, Integer> nodeTypeCnt = new LinkedHashMap<String, Integer>();
	    	Map<String, Integer> nodeGroupCnt = new LinkedHashMap<String, Integer>();
	        List<N> nodeList = graph.nodes();
	        List<EdgeInfo> edges = graph.edges();
	        int groupIdx = 1;
	        // Maps each node to its position so edge endpoints can be turned into display ids.
	        Map<Node,Integer> nodeIndexMap =  new LinkedHashMap<Node,Integer>();
	        
	        for (int nodeIdx=0;nodeIdx<nodeList.size();nodeIdx++)
	        {
	        	// The cast requires N to be Node or a subclass; any other type throws
	        	// ClassCastException.
	        	Node node = (Node)nodeList.get(nodeIdx);
	            nodeIndexMap.put(node, nodeIdx); 
	            NodeVis nodeVis = new NodeVis(node);
	            nodeVis.id = nodeIdx;
	            nodeVis.group =1;
	            // The type is the label NodeVis took from getNodeType, and it drives both counting
	            // and grouping.
	            String nodeType = nodeVis.label;
	            if(!nodeTypeCnt.containsKey(nodeType))
	            {
	            	nodeTypeCnt.put(nodeType, 1);
	            }
	            else
	            {
	            	nodeTypeCnt.put(nodeType, nodeTypeCnt.get(nodeType)+1);
	            }
	            if(!nodeGroupCnt.containsKey(nodeType))
	            {
	            	// Groups are numbered from 1 in order of first appearance; types A, B, A get
	            	// groups 1, 2, 1.
	            	nodeGroupCnt.put(nodeType, groupIdx++);
	            }
	            nodeVis.group  = nodeGroupCnt.get(nodeType);
	            nodesVis.add(nodeVis);
	            
	        }
	        
	        for (int edgeIdx=0;edgeIdx<edges.size();edgeIdx++)
	        {
	            N curSrcNode = graph.getSrcNode(edges.get(edgeIdx));
	            N curDstNode = graph.getDstNode(edges.get(edgeIdx));
	            // Unboxing throws NullPointerException if an edge endpoint is not among
	            // graph.nodes().
	            int sourceNodeId = nodeIndexMap.get(curSrcNode);
	            int targetNodeId = nodeIndexMap.get(curDstNode);
	            String sourcePort = edges.get(edgeIdx).getSrcPort();
	            String targetPort = edges.get(edgeIdx).getDstPort();
	            EdgeVis edgeVis = new EdgeVis(edgeIdx, sourceNodeId, targetNodeId);
	            // Two-line label built from runtime class names rather than node types, for
	            // example "Adder.out\nMul.in".
	            edgeVis.label = curSrcNode.getClass().getSimpleName()+"."+sourcePort+"\n"+curDstNode.getClass().getSimpleName()+"."+targetPort;
	            edgesVis.add(edgeVis);
	        }
	        
	        // legend: one node per node type, chained together by edges
	        int legendNodeId = Math.max(100000, nodesVis.size());
	        int legendCnt = 0;
	        // Legend ids start at max(100000, count), above all real ids 0..count-1. With 5 nodes,
	        // the legend nodes get 100000, 100001, and so on.
	        int legendEdgeId = Math.max(100000, edgesVis.size());
	        for(Map.Entry<String, Integer> entry : nodeTypeCnt.entrySet()) 
	        {
		        String nodeType = entry.getKey();
		        int cnt = entry.getValue();
		        NodeVis nodeVis = new NodeVis();
		        nodeVis.id = legendNodeId;
		        nodeVis.group = 0;
		        // Both maps gain the same keys in the first loop, so this always holds and the
		        // legend node shares its type's colour group.
		        if(nodeGroupCnt.containsKey(nodeType))
		        {	
		        	nodeVis.group  = nodeGroupCnt.get(nodeType);
		        }
		        
		        
		        nodeVis.description = "Legend" + nodeType;
		        // Shows the type with its node count, for example "Adder(3)".
		        nodeVis.label = nodeType + "("+cnt+")";
		        // An empty list lets writeJson's property loop run on legend nodes.
		        nodeVis.properties = new ArrayList<Property>();
		        nodesVis.add(nodeVis);
	
		        // The first legend node has no predecessor. Each later one is linked from the
		        // previous id, so three types give two legend edges.
		        if (legendCnt!=0)
		        {		        	
		        	EdgeVis edgeVis = new EdgeVis(legendEdgeId, legendNodeId-1, legendNodeId);
		        	edgesVis.add(edgeVis);
		        	legendEdgeId++;
		        }
		        legendNodeId++;
		        legendCnt++;
	        }
	        
	    }
	    
	    public void writeJson(String filePath)
	    {
	    	// try-with-resources closes the writer even when writing throws.
	    	try(FileWriter file = new FileWriter(filePath))
	        {
	    		GraphJson graphJson = new GraphJson();
	        	
	        	NodeJsonObj nodeJsonobj;
	        	for (int nodeIdx=0;nodeIdx<nodesVis.size();nodeIdx++)
	        	{
	        			NodeVis curNode = nodesVis.get(nodeIdx);
	        			nodeJsonobj = new NodeJsonObj(curNode.id, curNode.label, curNode.group, curNode.description);
	        			// Each Property becomes a name/value entry on the JSON node.
	        			for(int propIdx = 0;propIdx<curNode.properties.size();propIdx++)
	        			{
	        				String propName = curNode.properties.get(propIdx).name;
	        				String propValue = curNode.properties.get(propIdx).value;
	        				nodeJsonobj.addProperty(propName, propValue);
	        			}
	        			
	        			graphJson.addNode(nodeJsonobj);
	        	}
	        	for (int edgeIdx=0;edgeIdx<edgesVis.size();edgeIdx++)
	        	{
	    			EdgeVis curEdge = edgesVis.get(edgeIdx);
	    			EdgeJsonObj edgeJsonObj = new EdgeJsonObj(curEdge.id, curEdge.from, curEdge.to);
	    			if(printOnEdges)
	    			{
	    				edgeJsonObj.setLabel(curEdge.label);
	    			}
	    			
	    			graphJson.addEdge(edgeJsonObj);
	        	}
	        	
	        	Gson gson = new GsonBuilder().setPrettyPrinting().create();
	    		
	    	 
	    		
	    		// The object is serialised, parsed back into a tree and serialised again with the
	    		// same pretty-printing Gson. Only the second string is written.
	    		String uglyJSONString = gson.toJson(graphJson);
	    		
	    		JsonParser jp = new JsonParser();
	    	    JsonElement je = jp.parse(uglyJSONString);
	    		String prettyJsonString = gson.toJson(je);
	    	
	        	file.write(prettyJsonString);
	            file.flush();
	            file.close();
	        }
	        catch (IOException e)
	        {
	            // The IOException is printed and swallowed, so callers get no failure signal.
	            e.printStackTrace();

	        }
	    	
	    
	    }
	    
	      
	    
	    
	    public void writeGraph(String path, String dirName)
	    {		
    		try 
    		{
    			String newPath = path;
    			// Only one trailing "/" is stripped, so joining with FILE_SEP does not double it.
    			if(newPath.endsWith("/"))
    			{
    				int lastIdx = newPath.length() - 1;
    				newPath = newPath.substring(0,  lastIdx);
    			}
    			String destDirOld = newPath+SystemSettings.FILE_SEP+graphTemplateDirName;
    			String destDirNew = newPath+SystemSettings.FILE_SEP+dirName;
    			
	    		
	    		 File file = new File(destDirOld);
	    		 File newName = new File(destDirNew);
	    		 // The template folder is moved, not copied, so it no longer exists under its old
	    		 // name afterwards. If none exists, an empty one is created and renamed, so either
	    		 // way a folder named dirName is the target.
	    		 if(file.isDirectory())
	    		 {    			
	    			 file.renameTo(newName);
	    		 }
	    		 else
	    		 {
	    			 file.mkdirs();
	    			 file.renameTo(newName);
	    		 }
	    		 String jsonFilePath =Calc.fullfile(destDirNew,GRAPH_VIS_JSON_FILENAME); 
	    		 // An existing graph.json from an earlier run is deleted before the new one is
	    		 // written.
	    		 Files.deleteIfExists(Paths.get(jsonFilePath));
	    		 writeJson(jsonFilePath);
	    	
    		}
	    	catch (IOException e)
	    	{
	            e.printStackTrace();

	        }
	    	
	    }    
	    
	    public void writeGraph(String dirName)
	    {
	    	
	    	// Writes under the working directory's build/testoutput.
	    	writeGraph(GRAPH_VIS_OUTPUT_PATH, dirName);
	    }
	    
	    public static void writeGraph(GenGraph<Node> graph, String path, String dirName)
	    {
	    	GraphVis graphVis = new GraphVis(graph);
	    	String fullPath =  Calc.fullfile(path,dirName);
	    	// Creates path/dirName before the template folder is renamed onto it.
	    	FileTools.createDir(fullPath);
	    	graphVis.writeGraph(path, dirName);    	
	    }
	    
	    public static void writeGraph(GenGraph<Node> graph, String dirName)
	    {
	    	GraphVis graphVis = new GraphVis(graph);
	    	graphVis.writeGraph(dirName);    	
	    }
	   
	    
	    
}
