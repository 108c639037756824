/*
 * Serializes an object to a JSONObject, throwing JSONException on failure.
 */
package net.zentetor.sounds;

import org.json.JSONException;
import org.json.JSONObject;

public interface Jsonable {
    JSONObject toJson() throws JSONException;
}
