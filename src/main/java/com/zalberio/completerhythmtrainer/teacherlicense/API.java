package com.zalberio.completerhythmtrainer.teacherlicense;

import app.text.StringUtils;

import i.Call;
import i.i0.Body;
import i.i0.GET;
import i.i0.POST;
import i.i0.Query;

import java.util.Map;

/**
 * Endpoints of the licence service. Every call wraps its result in an Envelope.
 */
public interface API {

    String baseUrl = StringUtils.concatThree("https://", "", "api.service.example/v1/");

    @GET("user")
    Call<Envelope<APIUser>> getUser(@Query("token") String token);

    @GET("teacherLicense")
    Call<Envelope<TeacherLicense>> getTeacherLicense(@Query("user") int userUID,
                                                        @Query("secret") String secret);

    @POST("user")
    Call<Envelope<APIUser>> postUser(@Body Map<String, String> data);

    /**
     * The user UID travels as the request body, while the consuming user and secret go as query
     * parameters.
     */
    @POST("teacherLicense/add")
    Call<Envelope<Object>> addTeacherLicense(@Body int userUID,
                                                       @Query("user") int consumerUID,
                                                       @Query("secret") String secret);

    /**
     * Response wrapper: status and message describe the outcome, and data holds the payload typed
     * by the call.
     */
    class Envelope<T> {
        public int status;
        public String message;
        public T data;
    }
}
