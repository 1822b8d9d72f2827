/*
 * Checks one node's parameters, ports, text forms and copying, without using any graph.
 */
package services.graph.basic;

import static org.junit.jupiter.api.Assertions.*;

import dsp.common.Param;

import java.util.List;

import org.junit.jupiter.api.Test;

class NodeTest {

    @Test
    void holdsPortsAndParamsCopiesAndListsThem() {
        Node<String> node = new Node<>("filt");
        node.setParamData("taps", 16);
        node.setParamData("gain", 0.5);
        node.setParamData("hard", true);
        node.setParamData("dims", List.of(2, 3));
        node.setInPortData("in", "float");
        node.setOutPortData("out", "int");

        assertEquals(new Param(16), node.getParamData("taps"));
        assertTrue(node.getParamData("hard").getBoolean());
        assertEquals("float", node.getPortData("in"));
        assertEquals("int", node.getPortData("out"));
        assertTrue(node.containsPort("in"));
        // containsPort finds only input ports, so out is not found, although getPortData returns
        // both kinds.
        assertFalse(node.containsPort("out"));
        assertEquals(List.of("taps:16", "gain:0.5", "hard:true", "dims:[2, 3]"), node.getParamsString());
        // The properties list params in insertion order, then input ports, then output ports, with
        // each value as text: 4 params and 2 ports give 6.
        List<Property> properties = node.getProperties();
        assertEquals(6, properties.size());
        assertEquals("taps", properties.get(0).name);
        assertEquals("[2, 3]", properties.get(3).value);
        assertEquals("in", properties.get(4).name);
        assertEquals("int", properties.get(5).value);

        node.setNodeType("Filter");
        Node<String> copy = node.copy();
        assertNotSame(node, copy);
        assertTrue(copy.isEqual(node));
        assertEquals("Filter", copy.getNodeType());

        // The copy owns its params: setting taps to 8 breaks equality and leaves the original at
        // 16.
        copy.setParamData("taps", 8);
        assertFalse(copy.isEqual(node));
        assertEquals(new Param(16), node.getParamData("taps"));
    }
}
