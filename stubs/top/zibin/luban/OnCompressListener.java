package top.zibin.luban;

import java.io.File;

/**
 * Replacement for Luban's listener: told when compression starts, then given the compressed file
 * or the error (on the main thread).
 */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
