package com.velmedex.adl.model;

/**
 * Ad type answer: isStatus 1 the SDK splash, 2 the own image ad (litpic, linking to linkurl), 0 none.
 */
public class AdBean {
    /**
     * Filled by Gson. A missing isStatus reads as 0, the same as no ad.
     */
    private int isStatus;
    private String litpic;
    private String linkurl;

    public int getIsStatus() {
        return isStatus;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
