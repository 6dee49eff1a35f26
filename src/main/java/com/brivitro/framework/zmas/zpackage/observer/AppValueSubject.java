/*
 * Notifies every registered observer by calling its onUpdate, logging and swallowing any exception
 * so one failing observer does not stop the others.
 */
package com.brivitro.framework.zmas.zpackage.observer;

import com.brivitro.framework.zmas.zpackage.PackageLog;

public class AppValueSubject extends Subject {

    @Override
    public void notifyObserver() {
        for (Object observer : this.observers) {
            try {
                ((Observer) observer).onUpdate();
            } catch (Exception e) {
                PackageLog.d("AppVersionChange:notifyObserver" + e.getMessage());
            }
        }
    }
}
