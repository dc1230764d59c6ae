/*
 * Retrofit interface with one call that posts form-encoded fields to a full URL given at call
 * time. The @Url value replaces any configured base URL. The user-token header carries the session
 * token. The result is an RxJava Observable of the wrapped string reply.
 */
package com.jalnetro.ywt.api.service;

import com.jalnetro.ywt.api.bean.BaseJsonResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 上报当前位置
     */
    @POST
    @FormUrlEncoded
    Observable<BaseJsonResult<String>> postLocation(@Url String url,
                                                      @Header("user-token") String token,
                                                      @FieldMap Map<String, String> params);

}
