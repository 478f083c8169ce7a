package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import android.os.Bundle;

import app.licensing.Messages;

import com.zalberio.completerhythmtrainer.teacherlicense.API;
import com.zalberio.completerhythmtrainer.teacherlicense.APIUser;
import com.zalberio.completerhythmtrainer.teacherlicense.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen base: adds the login buttons, and signs the user in to the API once a provider
 * has given a token.
 */
public class LoginBaseFragment extends CustomProgramDialogFragment {

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        viewInflater.inflate(R.layout.login_content, contentView, true);
    }

    public void setLoginButtonsEnabled(boolean enabled) {
        contentView.findViewById(R.id.login_button_google).setEnabled(enabled);
    }

    public void showError(int text) {
        Messages.showDialog(activity, R.string.error_title, text, 0, true, null);
    }

    /**
     * Sends the provider's token to the API. The returned user is saved and the default screen
     * opened; a failure re-enables the login buttons and shows error_login_general.
     */
    public void onSignedIn(int provider, String token, String extra) {
        HashMap<String, String> data = new HashMap<>();
        data.put("provider", "" + provider);
        data.put("token", token);
        data.put("extra", extra);
        appServices.getTracker().apiService.postUser(data).enqueue(new Callback<API.Envelope<APIUser>>() {
            @Override
            public void onResponse(Call<API.Envelope<APIUser>> call, Response<API.Envelope<APIUser>> response) {
                API.Envelope<APIUser> envelope = response.body();
                boolean signedIn = response.isSuccessful() && envelope != null && envelope.status == 0;
                showSignIn(signedIn ? envelope.data : null);
            }

            @Override
            public void onFailure(Call<API.Envelope<APIUser>> call, Throwable t) {
                showSignIn(null);
            }
        });
    }

    /**
     * Saves the signed-in user and opens the default screen, or shows the error for a null user.
     * Runs on the main thread.
     */
    public void showSignIn(final APIUser apiUser) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (apiUser != null) {
                    appServices.getTracker().saveApiUser(apiUser);
                    if (isAdded()) {
                        activity.showDefaultFragment();
                    }
                } else if (isAdded()) {
                    setLoginButtonsEnabled(true);
                    showError(R.string.error_login_general);
                }
            }
        });
    }
}
