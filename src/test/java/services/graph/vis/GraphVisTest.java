/*
 * Tests the visualisation model and its JSON file for a three-node chain of the types A, B and A.
 * The expectations fix the layout: one vis node per graph node in graph order, then one legend
 * node per type. They also fix one vis edge per graph edge, then edges that chain the legends
 * together. Output goes to a JUnit temporary folder, so nothing is written into the project.
 */
package services.graph.vis;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import services.graph.basic.EdgeInfo;
import services.graph.basic.Node;
import services.graph.basic.NodeGraph;

class GraphVisTest {

    /**
     * JUnit supplies a fresh temporary folder for each test and deletes it afterwards.
     */
    @TempDir
    Path tmp;

    /** a (type A) -> b (type B) -> c (type A) */
    static NodeGraph graph() {
        NodeGraph graph = new NodeGraph();
        Node<String> a = new Node<>("a"), b = new Node<>("b"), c = new Node<>("c");
        a.setNodeType("A");
        b.setNodeType("B");
        c.setNodeType("A");
        a.setParamData("taps", 4);
        a.setOutPortData("out", "float");
        graph.addEdge(a, b, new EdgeInfo("out", "in"));
        graph.addEdge(b, c, new EdgeInfo("out", "in"));
        return graph;
    }

    @Test
    void groupsNodesByTypeAndChainsLegend() {
        GraphVis<Node> vis = new GraphVis<>(graph());
        assertEquals(5, vis.nodesVis.size());
        // Groups are numbered by the first appearance of each type, so A is 1, B is 2, and c
        // reuses 1.
        assertEquals(1, vis.nodesVis.get(0).group);
        assertEquals(2, vis.nodesVis.get(1).group);
        assertEquals(1, vis.nodesVis.get(2).group);
        NodeVis legendA = vis.nodesVis.get(3), legendB = vis.nodesVis.get(4);
        // Legend ids start at 100000, and each legend label gives the type and its node count,
        // with A appearing twice.
        assertEquals(100000, legendA.id);
        assertEquals("A(2)", legendA.label);
        assertEquals("LegendB", legendB.description);
        assertEquals(2, legendB.group);
        assertEquals(3, vis.edgesVis.size());
        // The single legend edge comes after the two graph edges and links legend A at 100000 to
        // legend B at 100001.
        EdgeVis legendEdge = vis.edgesVis.get(2);
        assertEquals(100000, legendEdge.id);
        assertEquals(100000, legendEdge.from);
        assertEquals(100001, legendEdge.to);
        // The label shows the source side over the destination side, Node.out then Node.in, using
        // neither the tags nor the types.
        assertEquals("Node.out\nNode.in", vis.edgesVis.get(1).label);
    }

    @Test
    void writesGraphJsonMatchingTheGraph() throws Exception {
        GraphVis.writeGraph(graph(), tmp.toString(), "g");
        JsonObject json = JsonParser.parseString(Files.readString(tmp.resolve("g").resolve("graph.json"))).getAsJsonObject();
        JsonArray nodes = json.getAsJsonArray("nodes"), edges = json.getAsJsonArray("edges");
        assertEquals(5, nodes.size());
        JsonObject a = nodes.get(0).getAsJsonObject();
        assertEquals("a", a.get("description").getAsString());
        assertEquals("A", a.get("label").getAsString());
        // Properties are serialised as one single-key object per entry, params first and then
        // ports, with the values as strings.
        assertEquals("[{\"taps\":\"4\"},{\"out\":\"float\"}]", a.get("properties").toString());
        assertEquals("A(2)", nodes.get(3).getAsJsonObject().get("label").getAsString());
        assertEquals(3, edges.size());
        JsonObject edge = edges.get(1).getAsJsonObject();
        // Vis node ids follow the node positions, so the edge from b to c runs from 1 to 2.
        assertEquals(1, edge.get("from").getAsInt());
        assertEquals(2, edge.get("to").getAsInt());
        assertEquals("Node.out\nNode.in", edge.get("label").getAsString());
        assertEquals(100001, edges.get(2).getAsJsonObject().get("to").getAsInt());
    }

    @Test
    void writeGraphCreatesMissingParentFolders() {
        Path parent = tmp.resolve("build").resolve("testoutput");
        // The instance form takes the parent folder, and any folders missing on that path are
        // created.
        new GraphVis<>(graph()).writeGraph(parent.toString(), "g");
        assertTrue(Files.isRegularFile(parent.resolve("g").resolve("graph.json")));
    }
}
