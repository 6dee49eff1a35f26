/*
 * Tells the picker which end of the grid to show first.
 */
package com.brivitro.framework.photo;

/**
 * Where the grid starts: TOP at the first item, BOTTOM scrolled to the last one.
 */
public enum PositionType {
    TOP,
    BOTTOM
}
