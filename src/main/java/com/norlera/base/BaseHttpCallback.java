/*
 * Receives an HTTP result: a failure code and message, or the headers and body.
 */
package com.norlera.base;

import java.util.Map;

public interface BaseHttpCallback {
  void onFailure(int code, String msg);

  void onSuccess(Map<String, String> responseHeadermap, String response);
}
