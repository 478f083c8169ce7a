package app.licensing;

import i.b_2;
import i.i0.o;
import i.i0.t;

/**
 * API calls for the OAuth token requests.
 */
public interface OAuthService {

    /**
     * Request Token Step of OAuth
     */
    @o("oauth/request_token")
    b_2<String> requestRequestToken();

    /**
     * Access Token Step of OAuth
     *
     * Takes in an oauth_token and oauth_verifier from user authorization to request an access
     * token.
     *
     * @param token The oauth token from the user authorization.
     * @param verifier The oauth verifier from user authorization.
     */
    @o("oauth/access_token")
    b_2<String> requestAccessToken(@t("oauth_token") String token,
            @t("oauth_verifier") String verifier);

}
