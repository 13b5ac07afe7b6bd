// Stand-in for the UMeng update service: not the real service; there is nothing to reach, so no update is found.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
