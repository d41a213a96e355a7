package com.beldavia.freegemas;

/**
 * Per-level rules; LevelManager recomputes every value from the current level on each call.
 */
public interface ILevelSettings {
    public int getStartTime();

    /**
     *
     * @param score набранное количество очков
     * @param remainingTime оставшееся время
     */
    void iWin(int score, float remainingTime);

    public int getNeedScore();

    public LevelManager.LEVELMOD getMode();
}
