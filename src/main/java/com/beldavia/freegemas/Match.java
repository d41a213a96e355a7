package com.beldavia.freegemas;

import com.badlogic.gdx.utils.Array;

/** A data structure representing a group of jewels that together
 * make a match.
 * 
 * @see MultipleMatch
 */
public class Match extends Array<Coord> {

	/**
	 * Passing false compares with equals, so an equal Coord from another instance still matches.
	 */
	public boolean isMatched(Coord square) {
		return this.contains(square, false);
	}
	
	/**
	 * Returns the element at index size / 2, so size 3 gives index 1; an empty match gives null.
	 */
	public Coord getMidSquare() {
		if (this.size > 0) {
			return this.get(this.size / 2);
		} else {
			return null;
		}
	}
	
	@Override
	public String toString() {
		String string = "Matches: ";
		for (int i = 0; i < this.size; ++i) {
			string += "(" + this.get(i).x + ", " + this.get(i).y + ")";
		}
		
		return string;
	}
}
