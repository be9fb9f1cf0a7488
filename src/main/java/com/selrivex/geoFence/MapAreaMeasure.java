package com.selrivex.geoFence;

/**
 * A length given either in screen pixels (converted to metres at the map's current zoom when it
 * is used) or directly in metres.
 */
public class MapAreaMeasure {

    public enum Unit {
        pixels,
        meters
    }

    final double value;
    final Unit unit;

    public MapAreaMeasure(double value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }
}
