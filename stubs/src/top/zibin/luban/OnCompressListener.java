// Replaces top.zibin.luban.OnCompressListener (Luban image compression, not served by any registry).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    /** Called on the main thread with the compressed JPEG file. */
    void onSuccess(File file);

    /** Called on the main thread. */
    void onError(Throwable e);
}
