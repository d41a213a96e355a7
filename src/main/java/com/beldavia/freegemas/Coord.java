/*
 * A mutable column and row pair that compares and hashes by value, so a new Coord equals an
 * existing one.
 */
package com.beldavia.freegemas;

/** A board square, equal by value. */
public class Coord {
	public int x;
	public int y;

	public Coord(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Coord && ((Coord) o).x == x && ((Coord) o).y == y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}
}
