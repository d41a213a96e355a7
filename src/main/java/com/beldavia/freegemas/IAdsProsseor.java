/*
 * Lets shared code show or hide a banner, or show a big banner.
 */
package com.beldavia.freegemas;

public interface IAdsProsseor {
    public void showBanner();
    public void hideBanner();
    public void showBigBanner();
}
