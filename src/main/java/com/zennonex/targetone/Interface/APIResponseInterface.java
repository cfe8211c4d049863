/*
 * Delivers a request's outcome as a status code, an optional JSON body and an error message.
 */
package com.zennonex.targetone.Interface;

import org.json.JSONObject;

public interface APIResponseInterface {
    void onCallback(int statusCode, JSONObject jsonObject, String errormessage);

}
