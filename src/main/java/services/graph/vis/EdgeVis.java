/*
 * Visualisation edge: an id, the from and to node ids, and an optional label.
 */
package services.graph.vis;

public class EdgeVis
{
    public int id;
    public int from;
    public int to;
    public String label;

    public EdgeVis(int id, int from, int to)
    {
        this.id = id;
        this.from = from;
        this.to = to;
    }
}
