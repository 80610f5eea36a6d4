/*
 * A callback interface with one method, used to report a failed operation.
 */
package com.velmedex.videoeditor.edit.cuttime;

/**
 * @Description: ICutTime回调接口
 */
public interface ICutTimeCallBack {
    void onFailure();
}
