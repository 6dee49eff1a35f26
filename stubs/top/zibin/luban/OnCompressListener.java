// Stand-in for Luban's top.zibin.luban.OnCompressListener (working replacement).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
