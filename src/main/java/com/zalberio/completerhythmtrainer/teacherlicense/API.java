/*
 * Declares the Retrofit endpoints for the teacher-license service. Each method returns a Call
 * whose response body is parsed into an Envelope holding a status, a message and a typed data
 * payload, and license calls identify the caller by user id and secret.
 */
package com.zalberio.completerhythmtrainer.teacherlicense;

import app.text.StringUtils;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Map;

public interface API {

    String baseUrl = StringUtils.concatThree("https://", "", "api.service.example/v1/");

    @GET("user")
    Call<Envelope<APIUser>> getUser(@Query("token") String token);

    @GET("teacherLicense")
    Call<Envelope<TeacherLicense>> getTeacherLicense(@Query("user") int userUID,
                                                        @Query("secret") String secret);

    @POST("user")
    Call<Envelope<APIUser>> postUser(@Body Map<String, String> data);

    @POST("teacherLicense/add")
    Call<Envelope<Object>> addTeacherLicense(@Body int userUID,
                                                       @Query("user") int consumerUID,
                                                       @Query("secret") String secret);

    class Envelope<T> {
        public int status;
        public String message;
        public T data;
    }
}
