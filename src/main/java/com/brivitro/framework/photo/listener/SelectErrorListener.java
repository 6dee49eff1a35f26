/*
 * Callback for the picker's refusals, one ErrorType per call.
 */
package com.brivitro.framework.photo.listener;

import com.brivitro.framework.photo.type.ErrorType;

public interface SelectErrorListener {

    /**
     * @return true to close the picker, false to keep it open
     */
    boolean onError(ErrorType errorType);
}
