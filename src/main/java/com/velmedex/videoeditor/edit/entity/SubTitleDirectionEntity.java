/*
 * Mutable holder for one subtitle direction option: an int direction code plus separate selected
 * and enabled flags, changed only through the setters.
 */
package com.velmedex.videoeditor.edit.entity;

public class SubTitleDirectionEntity {
    private int direction;
    private boolean isSelect;
    private boolean isEnable;

    /**
     * Sets only the selected flag, so isEnable still starts false until setEnable is called.
     */
    public SubTitleDirectionEntity(int direction, boolean isSelect) {
        this.direction = direction;
        this.isSelect = isSelect;
    }
    /**
     * Leaves both flags at false, so the option starts unselected and not enabled.
     */
    public SubTitleDirectionEntity(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
