/*
 * Callback for one app-version lookup, delivering either the parsed bean or an error message.
 */
package com.brivitro.framework.zmas.zpackage.net;

import com.brivitro.framework.zmas.zpackage.net.bean.ApplicationBean;

public interface ApplicationCallBack {

    void onResult(ApplicationBean result);

    void onFail(String errorMsg);
}
