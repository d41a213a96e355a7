/*
 * Lists the states a level can be in, from closed to three stars.
 */
package com.beldavia.freegemas;

public enum LEVELS_STATE {
    CLOSE,OPEN,STAR_1,STAR_2,STAR_3
}
