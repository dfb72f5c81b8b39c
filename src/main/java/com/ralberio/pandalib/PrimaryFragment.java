/*
 * Hosts the chat scene. On attach it records its activity in a static field, runs the one-time
 * setup of settings, strings and the Retrofit client, and starts a login if no account is set yet.
 * setup must run before any backend call, because it builds ApiClient.retrofit and reads the
 * server URL from AppConfig, which init has to open first. updateUserInfo passes a login result's
 * user on to ApiClient.
 */
package com.ralberio.pandalib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralberio.pandalib.utils.AppConfig;
import com.ralberio.pandalib.widgets.JFLayoutTalkScene;

import java.util.Collections;

import api.BondApi;
import app.login.LocalizedStrings;
import app.login.LoginCallback;
import app.model2.UserInfo;
import network.api.ApiClient;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The assistant's page: the chat scene. It sets up what the assistant's views share (settings,
 * strings, the backend client) and remembers the activity that shows it.
 */
public class PrimaryFragment extends Fragment {

    public static FragmentActivity activity;

    public static void handleLoginResult(PrimaryFragment fragment, UserInfo userInfo) {
        fragment.updateUserInfo(userInfo);
    }

    /** Prepares the assistant's settings, strings and backend client once per process. */
    public static void setup(Context context) {
        AppConfig.init(context);
        if (LocalizedStrings.instance == null) {
            LocalizedStrings.instance = new LocalizedStrings(context);
        }
        // The client is built only once, and the base URL is read here, so a later change to the
        // server setting takes effect only in a new process.
        if (ApiClient.retrofit == null) {
            // The interceptor reads ApiClient.authHeader on every request, so a header set after
            // login is used without rebuilding the client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Authorization", ApiClient.authHeader).build()))
                    .build();
            ApiClient.retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.serverUrl())
                    .client(client)
                    // Answers are handled on the main thread, where the views are.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
    }

    public void updateUserInfo(UserInfo userInfo) {
        ApiClient.setAccount(userInfo);
    }

    @Override
    public void onDetach() {
        // Clears the static reference only if it still points at this fragment's activity, so a
        // newer attachment is not undone.
        if (activity == getActivity()) {
            activity = null;
        }
        super.onDetach();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = requireActivity();
        setup(context);
        // Logs in only when no account is stored, and hands this fragment to the callback.
        if (ApiClient.account == null) {
            ApiClient.createService(BondApi.class).login(Collections.singletonMap("device_type", "Android"))
                    .enqueue(new LoginCallback(this));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new JFLayoutTalkScene(inflater.getContext());
    }
}
