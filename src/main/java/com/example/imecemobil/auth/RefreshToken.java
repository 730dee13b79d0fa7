/*
 * Keeps the session's access token fresh. refreshTokenForSecond schedules, on the main thread, a
 * refresh_token exchange shortly before the token's lifetime ends; the new tokens go into Globals
 * (TokenInterceptor reads the token from there on every call) and the next refresh is scheduled
 * for the new lifetime. A later call replaces the one still waiting.
 */
package com.example.imecemobil.auth;

import android.os.Handler;
import android.os.Looper;

import com.example.imecemobil.api.APIClient;
import com.example.imecemobil.api.FAFService;
import com.example.imecemobil.globals.Globals;
import com.example.imecemobil.models.Responses.MFATokenResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefreshToken {

    private static Handler handler;
    private static Runnable pending;

    public void refreshTokenForSecond(Integer expiresIn) {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        if (expiresIn == null || expiresIn <= 0) {
            return;
        }
        // 30 seconds before the end, or at three quarters of a short lifetime.
        long delayMillis = Math.max(expiresIn * 750L, (expiresIn - 30) * 1000L);
        pending = this::refresh;
        handler.postDelayed(pending, delayMillis);
    }

    private void refresh() {
        pending = null;
        Globals globals = Globals.getInstance();
        if (globals.refreshToken == null) {
            return;
        }
        APIClient.getClient(globals.realm, 3, false).create(FAFService.class)
                .refreshToken("ui-smartfarmuimobil-client", globals.refreshToken, "refresh_token")
                .enqueue(new Callback<MFATokenResponse>() {
                    @Override
                    public void onResponse(Call<MFATokenResponse> call, Response<MFATokenResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            Globals.getInstance().token = response.body().accessToken;
                            Globals.getInstance().refreshToken = response.body().refreshToken;
                            Globals.getInstance().expiresIn = response.body().expiresIn;
                            refreshTokenForSecond(response.body().expiresIn);
                        }
                    }

                    @Override
                    public void onFailure(Call<MFATokenResponse> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }
}
