/*
 * Serializable holder for a JSON reply with three one-letter fields, exposed through getters named
 * for data, encrypt and sign.
 */
package com.jalnetro.ywt.api.bean;

import java.io.Serializable;

public class BaseEncryptedJsonResponse implements Serializable  {

    // 字段名与接口返回的JSON键一致
    private String d;
    private String e;
    private String s;

    public String getData() {
        return d;
    }

    public String getEncrypt() {
        return e;
    }

    public String getSign() {
        return s;
    }
}
