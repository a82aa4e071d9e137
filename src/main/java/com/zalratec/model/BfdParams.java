package com.zalratec.model;

import com.kk.base.SupperApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the purchase statistics (BFD_BOOK_BUY_INFO events).
 */
public class BfdParams {

    /**
     * A new map on each call, holding the current user id under "uid"; callers add the event's
     * own values to it.
     */
    public static Map<String, Object> getBfdDefaultParamMap() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", SupperApplication.getLoginUserId());
        return params;
    }
}
