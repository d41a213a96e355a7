/*
 * Stores saved data as one string and reads it back.
 */
package com.beldavia.freegemas;

public interface ISharedProsseor {
    public void putSaves(String saves);
    public String getSaves();
}
