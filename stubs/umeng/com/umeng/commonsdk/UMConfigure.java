// Stand-in for the UMeng analytics SDK (UMConfigure), written for this project: analytics is not
// rebuilt, so init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
