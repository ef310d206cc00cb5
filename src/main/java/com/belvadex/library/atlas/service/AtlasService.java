/*
 * Retrofit declaration of backend endpoints for push status and read receipts, sign-in, sign-up,
 * token refresh, sign-out, password restore, combo and home data, Facebook login, profile updates,
 * social posts and avatar upload. Retrofit generates the implementation, and each method returns a
 * Call whose body is parsed into an AtlasAPIResponse envelope of meta plus typed data. Most calls
 * send URL-encoded form fields, while signup posts a prebuilt RequestBody and setAvatar a
 * multipart part. The combo and home calls also carry the static header "@: NO_AUTH", built from
 * the two constants below.
 */
package com.belvadex.library.atlas.service;

import com.belvadex.dafne.model.Row;
import com.belvadex.library.atlas.Filter;
import com.belvadex.library.atlas.model.response.RefreshAccessTokenResponse;
import com.belvadex.library.atlas.model.response.SignInResponse;
import com.belvadex.library.atlas.model.response.SignupResponse;
import com.belvadex.library.atlas.model.response.SocialWallResponse;
import com.belvadex.library.atlas.model.response.UserResponse;
import com.belvadex.library.atlas.response.AtlasAPIResponse;
import com.belvadex.sportxp.model.Combo;
import com.belvadex.sportxp.model.PushResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface AtlasService {
    /**
     * Header name shared by the Headers annotations below; it must stay a compile-time constant,
     * which Java requires for use inside an annotation.
     */
    String CUSTOM_HEADER = "@";
    /**
     * Header value that, joined with CUSTOM_HEADER, marks the combo and home requests.
     */
    String NO_AUTH = "NO_AUTH";



    /**
     *  ========  PUSH SERVICES ==========
     */

    @FormUrlEncoded
    @PUT("push/status")
    Call<AtlasAPIResponse<PushResponse>> setPush(@Field("active") Boolean active,
                                                 @Field("devicePushId") String devicePushId,
                                                 @Field("firebaseRegistrationId") String firebaseRegistrationId);

    /**
     * Uses the raw AtlasAPIResponse type, so its data has no declared type and only meta is typed.
     */
    @FormUrlEncoded
    @POST("push/read")
    Call<AtlasAPIResponse> pushRead(@Field("pushId") String pushId);


    /**
     *  ========  AUTH SERVICES ==========
     */
    @FormUrlEncoded
    @POST("auth/signout")
    Call<AtlasAPIResponse<AtlasAPIResponse>> signout(@Field("refreshToken") String refreshToken);

    /**
     * Posts the refresh token as a form field; the new access token comes back in
     * RefreshAccessTokenResponse.
     */
    @FormUrlEncoded
    @POST("auth/refresh")
    Call<AtlasAPIResponse<RefreshAccessTokenResponse>> refreshAccessToken(@Field("refreshToken") String refreshToken);

    /**
     * Takes no arguments and is not form-encoded, so the POST is sent without fields.
     */
    @POST("auth/setup")
    Call<AtlasAPIResponse> setup();

    /**
     * Starts password recovery for a username; like signout and deleteProfile, its data is typed
     * as a nested AtlasAPIResponse.
     */
    @FormUrlEncoded
    @POST("password/restoreInit")
    Call<AtlasAPIResponse<AtlasAPIResponse>> restorePassword(@Field("username") String username);




    /**
     *  ========  COMBO API ==========
     */
    @GET("auth/combo?endpoints=client,user")
    @Headers(CUSTOM_HEADER + ": " + NO_AUTH)
    Call<AtlasAPIResponse<Combo>> combo();


    /**
     *  ========  SIGN IN - SIGNOUT - USER API ==========
     */
    @FormUrlEncoded
    @POST("auth/signin")
    Call<AtlasAPIResponse<SignInResponse>> signin(@Field("username") String username, @Field("password") String password);

    @GET("auth/user")
    Call<AtlasAPIResponse<UserResponse>> user();

    /**
     * Unlike signin, the body is sent exactly as the caller built it, so content type and field
     * encoding are set in the RequestBody.
     */
    @POST("auth/signup")
    Call<AtlasAPIResponse<SignupResponse>> signup(@Body RequestBody userPartBody);

    @DELETE("auth/signoff")
    Call<AtlasAPIResponse<AtlasAPIResponse>> deleteProfile();


    /**
     *  ========  SOCIAL API ==========
     */
    @FormUrlEncoded
    @POST("auth/social/facebook")
    Call<AtlasAPIResponse<SignInResponse>> signinWithFacebook(@Field("access_token") String fbToken);

    /**
     * Same path as signinWithFacebook, adding the six consent flags as form fields; Retrofit
     * writes each boolean as the text true or false.
     */
    @FormUrlEncoded
    @POST("auth/social/facebook")
    Call<AtlasAPIResponse<SignInResponse>> signinWithFacebookWithAgrees(@Field("access_token") String fbToken,
                                                                         @Field("agreeTerms") boolean agreeTerms,
                                                                         @Field("agreeMarketing") boolean agreeMarketing,
                                                                         @Field("agreeMarketingThirdParty") boolean agreeMarketingThirdParty,
                                                                         @Field("agreeProfiling") boolean agreeProfiling,
                                                                         @Field("agreeProfilingThirdParty") boolean agreeProfilingThirdParty,
                                                                         @Field("agreeNewsletter") boolean agreeNewsletter);


    /**
     *  ========  HOME API ==========
     */
    @GET("homeBlocks/mobileHome")
    @Headers(CUSTOM_HEADER + ": " + NO_AUTH)
    Call<AtlasAPIResponse<List<Row>>> home();


    /**
     *  ========  WALL API ==========
     */
    @GET("socialposts")
    Call<AtlasAPIResponse<SocialWallResponse>> socialPosts(@Query("filters") Filter filters);



    /**
     * Both updateUser overloads use PUT auth/user, and Java picks one by argument list: this one
     * takes five strings, then six booleans. Retrofit leaves out a form field whose value is null,
     * so passing null sends nothing for that field.
     */
    @FormUrlEncoded
    @PUT("auth/user")
    Call<AtlasAPIResponse<UserResponse>> updateUser(@Field("firstName") String firstName,
                                                    @Field("lastName") String lastName,
                                                    @Field("birthday") String birthday,
                                                    @Field("email") String email,
                                                    @Field("card") String card,
                                                    @Field("agreeTerms") boolean agreeTerms,
                                                    @Field("agreeMarketing") boolean agreeMarketing,
                                                    @Field("agreeMarketingThirdParty") boolean agreeMarketingThirdParty,
                                                    @Field("agreeProfiling") boolean agreeProfiling,
                                                    @Field("agreeProfilingThirdParty") boolean agreeProfilingThirdParty,
                                                    @Field("agreeNewsletter") boolean agreeNewsletter
    );

    /**
     * Ten-string overload for personal and address data; email precedes birthday here but follows
     * it in the other overload, and the addressStreet argument is sent as addressStreet1.
     */
    @FormUrlEncoded
    @PUT("auth/user")
    Call<AtlasAPIResponse<UserResponse>> updateUser(@Field("firstName") String firstName,
                                                    @Field("lastName") String lastName,
                                                    @Field("email") String email,
                                                    @Field("birthday") String birthday,
                                                    @Field("gender") String gender,
                                                    @Field("phone") String phone,
                                                    @Field("addressStreet1") String addressStreet,
                                                    @Field("addressZipcode") String addressZipCode,
                                                    @Field("addressCity") String addressCity,
                                                    @Field("addressProvince") String addressProvince
    );


    /**
     *  ======== AVATAR SERVICE ===========
     */
    @Multipart
    @PUT("auth/user")
    Call<AtlasAPIResponse<UserResponse>>  setAvatar(@Part MultipartBody.Part file);


}
