/*
 * Mutable pair of two values, held in public fields.
 */
package dsp.common;

public class Tuple2<A, B> {
    public A first;
    public B second;

    public Tuple2(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
