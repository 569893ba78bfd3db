package com.rennomex.stoli.hui.entity;

import java.util.Map;

/**
 * The config server's answer to api/queryConfigByKey: a code and the key's entries, or a null obj.
 */
public class AdConfigModel {
    private int code;
    /**
     * This may be null, so check it before reading entries.
     */
    private Map<String, String> obj;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }
}
