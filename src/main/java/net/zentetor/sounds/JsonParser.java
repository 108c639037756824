/*
 * Builds a T from a JSONObject, throwing JSONException on bad input.
 */
package net.zentetor.sounds;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {
    T fromJson(JSONObject json) throws JSONException;
}
