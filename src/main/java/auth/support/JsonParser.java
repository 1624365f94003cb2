/*
 * Converts JSON text into nested Java collections and extracts the claims from an ID token.
 * Objects become CompactMaps and arrays become ArrayLists through two mutually recursive walkers,
 * so any depth of nesting is fully converted. Token decoding feeds its decoded payload through the
 * same string-to-map parser.
 */
package auth.support;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.internal.firebase_auth_api.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.AuthLogger;
import com.google.common.base.Splitter;
import maps.CompactMap;
import validation.Checks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParser {
    public static final AuthLogger logger = new AuthLogger("JSONParser", new String[0]);

    /**
     * Recurses into nested arrays and objects so that no org.json types remain in the result,
     * while scalars are added as they are.
     */
    public static ArrayList jsonArrayToList(JSONArray array) throws JSONException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Splits on '.' and decodes only the second segment as unpadded URL-safe Base64. For "h.p.s"
     * the payload is "p"; a token without any dot gives one part, logs an error and returns an
     * empty map.
     */
    public static Map decodeIdTokenClaims(String idToken) {
        Checks.checkString(idToken);
        List parts = Splitter.on('.').splitToList(idToken);
        if (parts.size() < 2) {
            logger.logError("Invalid idToken", new Object[0]);
            return new HashMap();
        }
        String payload = (String) parts.get(1);
        // A malformed Base64 payload makes Base64.decode throw IllegalArgumentException, and bad
        // JSON throws from parseJsonToMap, so neither is turned into an empty map here.
        Map claims = parseJsonToMap(new String(payload == null ? null : Base64.decode(payload, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
        // An empty decoded payload makes the parser return null, which is replaced by an empty
        // map.
        if (claims == null) {
            return new HashMap();
        }
        return claims;
    }

    /**
     * Keys are copied in the iteration order of JSONObject.keys(), with nested values converted
     * recursively.
     */
    public static CompactMap jsonObjectToMap(JSONObject object) throws JSONException {
        CompactMap map = new CompactMap(0);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Null or empty input returns null. Any parse failure is logged and rethrown wrapped in JsonParseException, so
     * callers must expect an unchecked throw.
     */
    public static CompactMap parseJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (object != JSONObject.NULL) {
                return jsonObjectToMap(object);
            }
        } catch (Exception e) {
            Log.d("JSONParser", "Failed to parse JSONObject into Map.");
            throw new JsonParseException(e);
        }
        // Reached only when the parsed object is JSONObject.NULL.
        return null;
    }
}
