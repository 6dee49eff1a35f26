// Stand-in for vivo Push's com.vivo.push.IPushActionListener (plain push service stand-in).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
