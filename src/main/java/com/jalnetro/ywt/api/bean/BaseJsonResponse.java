/*
 * Serializable JSON reply carrying a numeric status code and a text message.
 */
package com.jalnetro.ywt.api.bean;

import java.io.Serializable;

public class BaseJsonResponse implements Serializable {
    public int code;
    public String message;
}
