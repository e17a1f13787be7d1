/*
 * Reads back what a view draws by acting as its Canvas. translate moves a horizontal cursor, each
 * drawLine adds a segment letter to the cell at that cursor, and drawPoint marks the cell as a
 * colon. The TreeMap keeps cells in left-to-right order for text(), which turns each cell's
 * letters into a digit.
 */
package com.briverio.app.tickclock;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Canvas that reads back what the app's views draw: a seven-segment face as text, such as
 * "9:05", and the colour last painted (0 when nothing was).
 */
public class FaceReader extends Canvas {

    /** The lit segments of the digits 0 to 9. */
    private static final List<String> DIGITS = Arrays.asList("ABCDEF", "BC", "ABDEG", "ABCDG",
            "BCFG", "ACDFG", "ACDEFG", "ABC", "ABCDEFG", "ABCDFG");

    private final int height;
    private float x;
    private final Map<Float, String> cells = new TreeMap<>();
    public int color;

    public FaceReader(int height) {
        this.height = height;
    }

    public static FaceReader read(View view) {
        FaceReader reader = new FaceReader(view.getHeight());
        view.draw(reader);
        return reader;
    }

    public String text() {
        StringBuilder text = new StringBuilder();
        for (String cell : cells.values()) {
            int digit = DIGITS.indexOf(cell);
            // A cell matches only if its segments were drawn in the order DIGITS spells them;
            // anything else shows bracketed, as "[BA]".
            text.append(cell.equals(":") ? cell : digit >= 0 ? String.valueOf(digit) : "[" + cell + "]");
        }
        return text.toString();
    }

    @Override
    public void translate(float dx, float dy) {
        // dy is ignored, because only horizontal shifts separate the digit cells.
        x += dx;
    }

    @Override
    public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
        int middle = height / 2;
        char segment;
        // With height 60 the middle is 30. A horizontal line at y 0 is A, at 30 is G and at 60 is
        // D, and a vertical line ending at or above 30 is the upper segment.
        if (y0 == y1)
            segment = y0 < middle ? 'A' : y0 == middle ? 'G' : 'D';
        else if (x0 < 5) // the left side, inset by at most half a dot of up to 8 px
            segment = y1 <= middle ? 'F' : 'E';
        else
            segment = y1 <= middle ? 'B' : 'C';
        cells.merge(x, String.valueOf(segment), String::concat);
        color = paint.getColor();
    }

    @Override
    public void drawPoint(float px, float py, Paint paint) {
        cells.put(x, ":");
        color = paint.getColor();
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        color = paint.getColor();
    }
}
