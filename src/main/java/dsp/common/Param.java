package dsp.common;

import java.util.List;
import java.util.Objects;

/**
 * A node parameter: an Integer, Double, Boolean or list of Integers. Two params are equal when
 * their values are, and toString gives the value's text.
 */
public class Param {
    private final Object value;

    public Param(Integer value) {
        this.value = value;
    }

    public Param(Double value) {
        this.value = value;
    }

    public Param(Boolean value) {
        this.value = value;
    }

    public Param(List<Integer> value) {
        this.value = value;
    }

    public Boolean getBoolean() {
        return (Boolean) value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Param && Objects.equals(value, ((Param) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
