/*
 * Collects a request's form fields and builds the map that is actually sent. The global user id
 * from DeviceInfo goes in first, then every put field with a value, so put fields win on equal
 * keys.
 */
package com.zalredor.app.api.args;

import com.zalredor.app.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * A request's form fields. Every request also sends the resolved user id unless a user was put.
 */
public class ArgManager {
    private final Map<String, String> fields = new HashMap<>();

    public void put(String key, String value) {
        fields.put(key, value);
    }

    public void putUser(String userId, String hash) {
        fields.put("userId", userId);
        fields.put("uhash", hash);
    }

    /**
     * A copy of the fields with the common ones added; fields without a value are left out.
     */
    public Map<String, String> getFields() {
        Map<String, String> result = new HashMap<>();
        // This is added first so that a userId from putUser replaces it; with no global id and no
        // put user, no userId is sent at all.
        if (DeviceInfo.userId != null) {
            result.put("userId", DeviceInfo.userId);
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() != null) {
                result.put(field.getKey(), field.getValue());
            }
        }
        return result;
    }
}
