/*
 * Places hex cells on a plane: column 2, row 3 sits at x 3.5 and y about 2.598.
 */
package engine.core.util;

/**
 * Axial hex coordinates to positions with a spacing of 1 between neighbours: each row is shifted
 * by half a column, and rows are sqrt(3)/2 apart.
 */
public class HexGrid {

    public static float columnToX(int col, int row) {
        return col + row / 2f;
    }

    public static float rowToY(int row) {
        return row * (float) Math.sqrt(3) / 2f;
    }
}
