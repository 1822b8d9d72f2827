package services.graph.basic;

/**
 * Ports of one edge. Equality is Object identity, so parallel edges with equal ports stay
 * separate edges of the multigraph.
 */
public class EdgeInfo {
    private final String srcPort;
    private final String dstPort;

    public EdgeInfo(String srcPort, String dstPort) {
        this.srcPort = srcPort;
        this.dstPort = dstPort;
    }

    public String getSrcPort() {
        return srcPort;
    }

    public String getDstPort() {
        return dstPort;
    }

    public EdgeInfo copy() {
        return new EdgeInfo(srcPort, dstPort);
    }
}
