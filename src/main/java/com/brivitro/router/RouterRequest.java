/*
 * Route data handed to a handler: the query parameters, the full original path and the host.
 */
package com.brivitro.router;

import java.util.Map;

public class RouterRequest {
    public String host;

    public Map<String,String> params;

    public String path;
}
