package com.beldavia.freegemas;

import com.badlogic.gdx.utils.Array;

/** A data structure representing one or more groups of jewels that together
 * make a match.
 * 
 * @see Match
 */
public class MultipleMatch extends Array<Match> {
	private static final long serialVersionUID = 1L;

	/** Check if a Coord is contained in any of the matches.
	 * @param square Square to look for
	 * @return True if the square is part of a match
	 */
	public boolean isMatched(Coord square) {
		// True if any group holds the square; an empty list always gives false.
		for (int i = 0; i < size; ++i) {
			if (get(i).isMatched(square)) {
				return true;
			}
		}
		
		return false;
	}
}
