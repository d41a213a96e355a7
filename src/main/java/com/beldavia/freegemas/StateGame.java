package com.beldavia.freegemas;

/** Plays the campaign level that StateCampaign hands over. */
public class StateGame extends State
{
	private static ILevelSettings _levelSettings = null;

	public StateGame(Freegemas parent)
	{
		super(parent);
	}

	public static void setLevelSettings(ILevelSettings levelSettings)
	{
		_levelSettings = levelSettings;
	}
}
