/*
 * Plain mutable record of one user edit operation, with no logic of its own. An int code in
 * whichOperate tells which kind of operation it holds, and every other value comes as a pre/cur
 * pair of the same type, grouped by the kind of edit it belongs to. There is no constructor, so
 * every field keeps its Java default (0, false or null) until a setter fills it. Readers must
 * therefore expect null strings and zeros for any pair that the recorded operation never set.
 */
package com.velmedex.videoeditor.edit.entity;

public class UserOperateEntity {

    /**
     * Stays 0 unless setId is called, so any records never given an id all share the value 0.
     */
    private int id;

    private int whichOperate; //用户进行的是哪个操作
    /**
     * The drag flag and the min/max longs below it form one group per side; nothing here ties the
     * flag to the range or keeps min at most max, so callers must keep them consistent.
     */
    private boolean preHasDrag;
    private long preMin;
    private long preMax;
    private boolean curHasDrag;
    private long curMin;
    private long curMax;
    /**
     * Paths are stored as given, with no check that they are non-empty or point to an existing
     * file.
     */
    private String preAddVideoPath;
    private String curAddVideoPath;
    /**
     * Cut size is kept as an unparsed String, so its format is whatever the caller writes and
     * readers must parse it themselves.
     */
    private String preCutSize;
    private String curCutSize;
    /**
     * Two fields per declaration; name and path are set by separate setters, so one can be null
     * while the other is filled.
     */
    private String preMusicName,preMusicPath;
    private String curMusicName,curMusicPath;
    /**
     * Volume is a plain int with no range check; a record that never had it set reads 0, the same
     * as an explicit zero.
     */
    private int preVolume;
    private int curVolume;
    /**
     * Defaults to false, so an unset flag cannot be told apart from one explicitly set to false.
     */
    private boolean preClearBgAudio;
    private boolean curClearBgAudio;
    private String preSubTitle;
    private String curSubTitle;
    /**
     * Raw int direction code, the same type SubTitleDirectionEntity keeps in its direction field;
     * no value is validated here.
     */
    private int preSubTitleDirection;
    private int curSubTitleDirection;
    private String preReverseVideoPath;
    private String curReverseVideoPath;

    public int getWhichOperate() {
        return whichOperate;
    }

    public void setWhichOperate(int whichOperate) {
        this.whichOperate = whichOperate;
    }


    public String getPreAddVideoPath() {
        return preAddVideoPath;
    }

    public void setPreAddVideoPath(String preAddVideoPath) {
        this.preAddVideoPath = preAddVideoPath;
    }

    public String getCurAddVideoPath() {
        return curAddVideoPath;
    }

    public void setCurAddVideoPath(String curAddVideoPath) {
        this.curAddVideoPath = curAddVideoPath;
    }

    public String getPreCutSize() {
        return preCutSize;
    }

    public void setPreCutSize(String preCutSize) {
        this.preCutSize = preCutSize;
    }

    public String getCurCutSize() {
        return curCutSize;
    }

    public void setCurCutSize(String curCutSize) {
        this.curCutSize = curCutSize;
    }

    public String getPreMusicName() {
        return preMusicName;
    }

    public void setPreMusicName(String preMusicName) {
        this.preMusicName = preMusicName;
    }

    public String getPreMusicPath() {
        return preMusicPath;
    }

    public void setPreMusicPath(String preMusicPath) {
        this.preMusicPath = preMusicPath;
    }

    public String getCurMusicName() {
        return curMusicName;
    }

    public void setCurMusicName(String curMusicName) {
        this.curMusicName = curMusicName;
    }

    public String getCurMusicPath() {
        return curMusicPath;
    }

    public void setCurMusicPath(String curMusicPath) {
        this.curMusicPath = curMusicPath;
    }

    public int getPreVolume() {
        return preVolume;
    }

    public void setPreVolume(int preVolume) {
        this.preVolume = preVolume;
    }

    public int getCurVolume() {
        return curVolume;
    }

    public void setCurVolume(int curVolume) {
        this.curVolume = curVolume;
    }

    public boolean isPreClearBgAudio() {
        return preClearBgAudio;
    }

    public void setPreClearBgAudio(boolean preClearBgAudio) {
        this.preClearBgAudio = preClearBgAudio;
    }

    public boolean isCurClearBgAudio() {
        return curClearBgAudio;
    }

    public void setCurClearBgAudio(boolean curClearBgAudio) {
        this.curClearBgAudio = curClearBgAudio;
    }

    public String getPreSubTitle() {
        return preSubTitle;
    }

    public void setPreSubTitle(String preSubTitle) {
        this.preSubTitle = preSubTitle;
    }

    public String getCurSubTitle() {
        return curSubTitle;
    }

    public void setCurSubTitle(String curSubTitle) {
        this.curSubTitle = curSubTitle;
    }

    public int getPreSubTitleDirection() {
        return preSubTitleDirection;
    }

    public void setPreSubTitleDirection(int preSubTitleDirection) {
        this.preSubTitleDirection = preSubTitleDirection;
    }

    public int getCurSubTitleDirection() {
        return curSubTitleDirection;
    }

    public void setCurSubTitleDirection(int curSubTitleDirection) {
        this.curSubTitleDirection = curSubTitleDirection;
    }

    public String getPreReverseVideoPath() {
        return preReverseVideoPath;
    }

    public void setPreReverseVideoPath(String preReverseVideoPath) {
        this.preReverseVideoPath = preReverseVideoPath;
    }

    public String getCurReverseVideoPath() {
        return curReverseVideoPath;
    }

    public void setCurReverseVideoPath(String curReverseVideoPath) {
        this.curReverseVideoPath = curReverseVideoPath;
    }

    public long getPreMin() {
        return preMin;
    }

    public void setPreMin(long preMin) {
        this.preMin = preMin;
    }

    public long getPreMax() {
        return preMax;
    }

    public void setPreMax(long preMax) {
        this.preMax = preMax;
    }

    /**
     * This boolean getter uses the get prefix rather than is, unlike isPreClearBgAudio, and
     * getCurHasDrag follows the same pattern, so callers must use these exact names.
     */
    public boolean getPreHasDrag() {
        return preHasDrag;
    }

    public void setPreHasDrag(boolean preHasDrag) {
        this.preHasDrag = preHasDrag;
    }

    public long getCurMin() {
        return curMin;
    }

    public void setCurMin(long curMin) {
        this.curMin = curMin;
    }

    public long getCurMax() {
        return curMax;
    }

    public void setCurMax(long curMax) {
        this.curMax = curMax;
    }

    public boolean getCurHasDrag() {
        return curHasDrag;
    }

    public void setCurHasDrag(boolean curHasDrag) {
        this.curHasDrag = curHasDrag;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
