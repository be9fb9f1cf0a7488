package com.selrivex.geoFence;

/**
 * A length in screen pixels, converted to metres at the map's current zoom when it is used.
 */
public class MapAreaMeasure {

    /**
     * Pixels are the one unit the callers use.
     */
    public enum Unit {
        pixels
    }

    final double value;

    public MapAreaMeasure(double value, Unit unit) {
        this.value = value;
    }
}
