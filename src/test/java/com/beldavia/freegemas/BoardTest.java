/*
 * Checks that a new board has no runs. On a fixed layout, it also checks that check finds exactly
 * the planted runs and that remove lets the gems above them fall.
 */
package com.beldavia.freegemas;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class BoardTest {
    @Test
    public void aNewBoardHoldsNoMatch() {
        // Repeated because the fill is random.
        for (int i = 0; i < 50; i++)
            assertEquals(0, new Board().check().size);
    }

    @Test
    public void findsRunsAndRemovesThemWithTheGemsAboveFallingDown() {
        Board board = new Board();
        int[][] squares = ReflectionHelpers.getField(board, "_squares");
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                squares[x][y] = (x + 3 * y) % 7;
        assertEquals(0, board.check().size);

        // Plants a row of four 6s and a column of three 5s at the top of column 0.
        for (int x = 2; x <= 5; x++)
            squares[x][5] = 6;
        for (int y = 0; y <= 2; y++)
            squares[0][y] = 5;
        MultipleMatch matches = board.check();
        assertEquals(2, matches.size);
        assertTrue(matches.isMatched(new Coord(5, 5)) && matches.isMatched(new Coord(0, 2)));
        assertFalse(matches.isMatched(new Coord(6, 5)) || matches.isMatched(new Coord(0, 3)));

        int[] removed = new int[7];
        assertEquals(7, board.remove(matches, removed));
        assertEquals(4, removed[6]);
        assertEquals(3, removed[5]);
        // Column 2 lost one gem at row 5, so the gem from row 4, (2 + 12) % 7 = 0, falls into its
        // place.
        assertEquals(0, squares[2][5]);
        assertEquals(2, squares[2][1]);
        assertEquals(2, squares[0][3]);
        for (int[] column : squares)
            for (int gem : column)
                assertTrue(gem >= 0 && gem < 7);
    }
}
