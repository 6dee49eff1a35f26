/*
 * On each timer tick, runs the periodic work of three modules, each only when that module is
 * enabled: a timed upload through UpLoadManager, a package data refresh, and a log upload with
 * user data through LoganManager.
 */
package com.brivitro.framework.zmas.timer;

import com.brivitro.framework.zmas.cat.CatManager;
import com.brivitro.framework.zmas.cat.UpLoadManager;
import com.brivitro.framework.zmas.log.LoganManager;
import com.brivitro.framework.zmas.zpackage.PackageManager;

public class TimerTask implements Runnable{

    @Override
    public void run() {
        if(CatManager.getInstance().isEnableUse()){
            UpLoadManager.getInstance().upLoadOfTimer();
        }
        if(PackageManager.getInstance().isEnableUse()) {
            PackageManager.getInstance().refreshData();
        }
        if(LoganManager.getInstance().isEnable()){
            LoganManager.getInstance().upLoadLogWithUser();
        }
    }
}
