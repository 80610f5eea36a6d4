// Replacement for MagicIndicator's title view interface, written for this project; only the calls the app makes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index);

    void onDeselected(int index);
}
