/*
 * Receives a bean and its list position when a click toggles its selection.
 */
package com.velmedex.album;

public interface OnSelectedListener {

    void onSelected(AlbumVideoBean bean,int index);

    void onUnSelected(AlbumVideoBean bean,int index);

}
