/*
 * Edge record for JSON output: an id, the source and target node ids, and an optional label.
 */
package services.graph.json;

public class EdgeJsonObj {
    int id;
    int from;
    int to;
    String label;

    public EdgeJsonObj(int id, int from, int to) {
        this.id = id;
        this.from = from;
        this.to = to;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
