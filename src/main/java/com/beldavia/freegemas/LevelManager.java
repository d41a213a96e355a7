/*
 * Derives each level's mode, time limit and target score from its level number alone, and reports
 * help text and win ratings through a caller-supplied IWinUpdater. The mode is the level number
 * modulo the three LEVELMOD values, and the tier is the level number divided by three. Time limit
 * and needed score start from a per-mode base and are multiplied once per tier. getLevel stores
 * the number, sends the help text, then returns the one shared settings object, whose methods all
 * read that stored number.
 */
package com.beldavia.freegemas;

public class LevelManager {
    /**
     * Время
     */
    private static final float START_TIME_FOR_TIME =45F;
    /**
     * Base time limits in seconds for each mode, before tier scaling.
     */
    private static final float START_TIME_FOR_SCORE =30F;
    private static final float START_TIME_FOR_ONE_COLOR =45F;

    /**
     * Per-tier time multiplier: for tier 2 in SCORE_FOR_TIME, 45 * 1.05 * 1.05 = 49.61, truncated
     * to 49.
     */
    private static final float COEF=1.05F;
    /**
     * Очоки
     */
    private static final int START_SCORE_FOR_TIME=300;
    /**
     * Base needed scores for each mode, before tier scaling.
     */
    private static final int START_SCORE_FOR_SCORE=200;
    private static final int START_SCORE_FOR_ONE_COLOR=10;
    private static final float COEF2=1.5F;

    /**
     * Per-tier score multipliers: one for ONE_COLOR, the other shared by both point modes.
     */
    private static final float SCORE_COEF_FOR_ONE_COLOR=1.05F;
    private static final float SCORE_COEF_FOR_POINTS=1.09F;




    private final IWinUpdater winUpdater;
    /**
     * Set by getLevel and read by getTier and getLevelMode on every settings call.
     */
    private int levelNumber;

    public LevelManager(IWinUpdater winUpdater){
        this.winUpdater=winUpdater;

    }
    /**
     * Callback that receives the help text and the win rating of the current level.
     */
    public interface IWinUpdater{
        /**
        *@param percent процент победы на уровне
        *@param levelNumber текущий номер уровня
        */
        public void update(int levelNumber, float percent);

        void showHelp(String s);
    }



    /**
     * The returned settings object is one shared instance that reads the latest level number, so a
     * later call changes what earlier callers see. A negative level number gives a negative mode
     * index and the array access throws.
     */
    public ILevelSettings getLevel(int levelNumber) {
        // Stored first because showHelp and every settings method derive mode and tier from it.
        this.levelNumber=levelNumber;
        showHelp();
        return levelSettings;
    }

    /**
     * Reads levelNumber, so this must run after getLevel has stored the new level number.
     */
    private void showHelp() {
        // For level 4, the mode is 4 % 3 = 1 (TIME_FOR_SCORE) and the tier is 1, so the text is
        // "Score minimum 218 points in 31 seconds".
        switch (getLevelMode()) {

            case SCORE_FOR_TIME:
                winUpdater.showHelp("Score minimum "+levelSettings.getNeedScore()+" points in "
                        +levelSettings.getStartTime()+" seconds");
                break;
            case TIME_FOR_SCORE:
                winUpdater.showHelp("Score minimum "+levelSettings.getNeedScore()+" points in "
                        +levelSettings.getStartTime()+" seconds");
                break;
            case ONE_COLOR:
                winUpdater.showHelp("Score minimum "+levelSettings.getNeedScore()+" equal jewels in "
                        +levelSettings.getStartTime()+" seconds");
                break;
        }
    }

    /**
     * Holds no state of its own; each call recomputes from the enclosing levelNumber.
     */
    ILevelSettings levelSettings =new ILevelSettings() {


        public int getStartTime() {
            float t=0;
            switch (getLevelMode()) {

                case SCORE_FOR_TIME:
                    t= START_TIME_FOR_TIME;
                    break;
                case TIME_FOR_SCORE:
                    t= START_TIME_FOR_SCORE;
                    break;
                case ONE_COLOR:
                    t= START_TIME_FOR_ONE_COLOR;
                    break;
            }
            // Truncation to int happens only after all multiplications.
            for (int i=0;i<getTier();i++){
                t*=COEF;
            }

            return (int)t;
        }

        @Override
        public void iWin(int score, float remainingTime) {
            LEVELMOD mode=getLevelMode();
            switch (mode){
                case SCORE_FOR_TIME:
                    // The float cast avoids integer division; 450 points against a need of 300
                    // gives 1.5.
                    float  pers=(float)score/getNeedScore();
                    winUpdater.update(levelNumber, pers);
                    break;
                case TIME_FOR_SCORE:
                // Falls through so both timed modes share one rating: a start time of 30 with 10
                // seconds left gives 30 / 20 = 1.5.
                case ONE_COLOR:
                    // Rates the win as start time over the time used, so a faster win gives a
                    // larger value.
                    pers=getStartTime()/(getStartTime()-remainingTime);
                    winUpdater.update(levelNumber, pers);
                    break;
            }
        }

        @Override
        public int getNeedScore() {
            float t=0;
            // Every case overwrites this default.
            float coef = SCORE_COEF_FOR_ONE_COLOR;
            switch (getLevelMode()) {
                case SCORE_FOR_TIME:
                    t= START_SCORE_FOR_TIME;
                    coef=SCORE_COEF_FOR_POINTS;
                    break;
                case TIME_FOR_SCORE:
                    t= START_SCORE_FOR_SCORE;
                    coef = SCORE_COEF_FOR_POINTS;
                    break;
                case ONE_COLOR:
                    t= START_SCORE_FOR_ONE_COLOR;
                    coef = SCORE_COEF_FOR_ONE_COLOR;
                    break;
            }

            // For level 5 (ONE_COLOR, tier 1), 10 * 1.05 = 10.5 truncates to 10; level 8 gives
            // 11.025, so 11.
            for (int i = 0; i< getTier(); i++){
                t*= coef;
            }
            return (int)t;
        }



        @Override
        public LEVELMOD getMode() {
            return getLevelMode();
        }
    };

    private int getTier() {
        // Integer division groups levels 0–2 as tier 0 and levels 3–5 as tier 1.
        return levelNumber/LEVELMOD.values().length;
    }

    private LEVELMOD getLevelMode(){
        return LEVELMOD.values()[levelNumber%LEVELMOD.values().length];
    }

    /**
     * The order fixes which level numbers get which mode, so reordering these values changes every
     * level.
     */
    public enum LEVELMOD{
        SCORE_FOR_TIME,TIME_FOR_SCORE,ONE_COLOR
    }
}
