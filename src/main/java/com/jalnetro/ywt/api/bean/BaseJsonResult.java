package com.jalnetro.ywt.api.bean;

/**
 * Reply envelope with a typed data field beside the status code and message.
 */
public class BaseJsonResult<T> extends BaseJsonResponse {
    /**
     * The payload type is chosen per use through T. It stays null until assigned.
     */
    public T data;
}
