package com.beldavia.freegemas;

import com.badlogic.gdx.InputAdapter;

/** Base of the game's screens; each call does nothing unless a state overrides it. */
public abstract class State extends InputAdapter
{
	protected final Freegemas _parent;

	public State(Freegemas parent)
	{
		_parent = parent;
	}

	public void load() {}
	public void unload() {}
	public void assignResources() {}
	/**
	 * Called every frame between the batch's begin and end, update before render.
	 */
	public void update(double elapsedSeconds) {}
	public void render() {}
	public void resume() {}
}
