package com.cynevel.elvimex.ui.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.banking.ops.ConfigHolder;
import app.banking.ops.PaymentRepository;
import app.login.ConfigCheckObserver;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ru.centrinvest.mobilebanking.R;

/**
 * The launcher. It loads the cached configuration and fetches the current one from the server,
 * lets PaymentRepository apply them, and hands the result to ConfigCheckObserver, which runs the
 * configuration, root and OS checks and opens the login screen. Without a network connection, or
 * when the server does not answer in time, a layout with a retry button is shown instead.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Milliseconds the splash screen waits for the configuration; also the read timeout of the
     * HTTP clients.
     */
    public static int timeout = 30000;

    /**
     * Started when the configuration request is subscribed and cancelled by ConfigCheckObserver
     * when it ends; running out shows the server-unavailable layout.
     */
    public CountDownTimer countDownTimer;
    /**
     * Only one of these three is visible at a time; the show methods and loadConfig switch between
     * them.
     */
    public View progressLayout;
    public View noInternetLayout;
    public View serverUnavailableLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        progressLayout = findViewById(R.id.progress_layout);
        noInternetLayout = findViewById(R.id.no_internet_layout);
        serverUnavailableLayout = findViewById(R.id.server_unavailable_layout);
        // Both retry buttons run the whole load again, starting with the network check.
        findViewById(R.id.no_internet_retry_button).setOnClickListener(v -> loadConfig());
        findViewById(R.id.server_unavailable_retry_button).setOnClickListener(v -> loadConfig());

        // The tick interval equals the whole timeout, so only onFinish matters. The timer is not
        // started here.
        countDownTimer = new CountDownTimer(timeout, timeout) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                showServerUnavailable();
            }
        };

        loadConfig();
    }

    @Override
    public void onDestroy() {
        // Cancelled so that onFinish cannot change the layouts of a destroyed activity.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Loads the cached and the server configuration and applies them. A cache that cannot be read
     * counts as no cache; a failed download reaches ConfigCheckObserver as an error.
     */
    public void loadConfig() {
        // Without a network no request is made and no timer runs; only a retry moves on from here.
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        noInternetLayout.setVisibility(View.GONE);
        serverUnavailableLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        PaymentRepository repository = PaymentRepository.getInstance();
        // Single.create defers the cache read and the download until subscription, so both run on
        // the io scheduler.
        Single<ConfigHolder> cachedConfig = Single.create(repository::loadCachedConfig);
        Single<ConfigHolder> downloadedConfig = Single.create(repository::fetchConfig);
        // zip waits for both. A cache error becomes the default configuration, but a download
        // error fails the whole zip. applyConfig receives the cached configuration first, then the
        // downloaded one.
        Single.zip(cachedConfig.onErrorReturn(PaymentRepository::defaultConfigOnError), downloadedConfig, repository::applyConfig)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribe(new ConfigCheckObserver(this));
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showNoInternet() {
        progressLayout.setVisibility(View.GONE);
        serverUnavailableLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    public void showServerUnavailable() {
        progressLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
        serverUnavailableLayout.setVisibility(View.VISIBLE);
    }
}
