// Replaces com.tencent.open.utils.Global (Tencent open SDK, not served by any registry):
// answers the package name from the application context.
package com.tencent.open.utils;

import com.valtazo.utils.constants.Constants;

public final class Global {

    public static String getPackageName() {
        return Constants.applicationContext.getPackageName();
    }
}
