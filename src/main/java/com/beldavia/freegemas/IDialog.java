/*
 * Lets shared code ask the platform to show a message dialog.
 */
package com.beldavia.freegemas;

public interface IDialog {
    public void showDialog(String msg);
}
