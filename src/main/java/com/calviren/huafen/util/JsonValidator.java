package com.calviren.huafen.util;

import com.alibaba.fastjson.JSON;

/**
 * Tells whether a reply body is a JSON object.
 */
public class JsonValidator {

    public boolean validate(String json) {
        try {
            return json != null && JSON.parseObject(json) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
