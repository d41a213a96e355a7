package com.beldavia.freegemas;

import com.badlogic.gdx.math.MathUtils;

/** An 8 x 8 board of gems in 7 colours, x to the right and y down. */
public class Board
{
	public final static int SIZE	= 8;
	public final static int COLOURS	= 7;

	private final int[][] _squares = new int[SIZE][SIZE];

	/** Fills the board so that no square completes a run of three with the two before it. */
	public Board()
	{
		// Each square checks only the two squares left of it and the two above it, which are
		// already filled, so retrying until neither pair matches leaves no run of three anywhere.
		for (int x = 0; x < SIZE; ++x)
			for (int y = 0; y < SIZE; ++y)
				do {
					// MathUtils.random(n) includes n, so this gives colours 0 to 6.
					_squares[x][y] = MathUtils.random(COLOURS - 1);
				} while ((x > 1 && _squares[x - 1][y] == _squares[x][y] && _squares[x - 2][y] == _squares[x][y])
					|| (y > 1 && _squares[x][y - 1] == _squares[x][y] && _squares[x][y - 2] == _squares[x][y]));
	}

	public int get(int x, int y)
	{
		return _squares[x][y];
	}

	public void swap(Coord a, Coord b)
	{
		int gem = _squares[a.x][a.y];
		_squares[a.x][a.y] = _squares[b.x][b.y];
		_squares[b.x][b.y] = gem;
	}

	/** One Match for every run of three or more equal gems in a row or a column. */
	public MultipleMatch check()
	{
		MultipleMatch matches = new MultipleMatch();
		for (int horizontal = 0; horizontal < 2; ++horizontal)
			for (int line = 0; line < SIZE; ++line)
			{
				Match run = new Match();
				// i runs one past the end so the last run in the line is still closed and checked.
				// At i == SIZE the square is never read.
				for (int i = 0; i <= SIZE; ++i)
				{
					Coord square = horizontal == 1 ? new Coord(i, line) : new Coord(line, i);
					if (run.size > 0 && (i == SIZE || get(square.x, square.y) != get(run.first().x, run.first().y)))
					{
						if (run.size >= 3)
							matches.add(run);
						run = new Match();
					}
					if (i < SIZE)
						run.add(square);
				}
			}
		return matches;
	}

	/**
	 * Empties every matched square, lets the gems above fall down and fills the top with new gems.
	 * @param removed Counts the removed gems by colour.
	 * @return How many gems were removed.
	 */
	public int remove(MultipleMatch matches, int[] removed)
	{
		int count = 0;
		for (int x = 0; x < SIZE; ++x)
		{
			int bottom = SIZE - 1;
			// bottom never drops below y, so the square read here has not been overwritten yet.
			// For example, if rows 6 and 7 match, row 5 moves to 7 and rows 0 and 1 get new gems.
			for (int y = SIZE - 1; y >= 0; --y)
			{
				if (matches.isMatched(new Coord(x, y)))
				{
					// removed needs at least COLOURS entries.
					removed[_squares[x][y]]++;
					count++;
				}
				else
					_squares[x][bottom--] = _squares[x][y];
			}
			for (; bottom >= 0; --bottom)
				_squares[x][bottom] = MathUtils.random(COLOURS - 1);
		}
		return count;
	}
}
