package com.zennonex.targetone.Model;

import org.json.JSONObject;

/**
 * The page block of a ClickStreamRequest; the realtime payload sends it as an empty object.
 */
public class Page extends JSONObject {
}
