/*
 * BaseActivity.setFullScreen calls this once with the top notch inset it reads.
 */
package com.velmedex.baselib.util.notchUtil.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty property);
}
