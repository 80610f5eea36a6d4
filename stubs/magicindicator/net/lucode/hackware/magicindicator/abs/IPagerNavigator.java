// Replacement for MagicIndicator's navigator interface, written for this project; only the calls the app makes.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    /** Called when MagicIndicator.setNavigator attaches this navigator. */
    void onAttachToMagicIndicator();

    void onPageSelected(int position);
}
