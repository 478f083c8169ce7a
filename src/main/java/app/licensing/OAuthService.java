package app.licensing;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API calls for the OAuth token requests.
 */
public interface OAuthService {

    /**
     * Request Token Step of OAuth
     */
    @POST("oauth/request_token")
    Call<String> requestRequestToken();

    /**
     * Access Token Step of OAuth
     *
     * Takes in an oauth_token and oauth_verifier from user authorization to request an access
     * token.
     *
     * @param token The oauth token from the user authorization.
     * @param verifier The oauth verifier from user authorization.
     */
    @POST("oauth/access_token")
    Call<String> requestAccessToken(@Query("oauth_token") String token,
            @Query("oauth_verifier") String verifier);

}
