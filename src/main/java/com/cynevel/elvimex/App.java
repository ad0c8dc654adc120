package com.cynevel.elvimex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.provider.Settings;

import com.cynevel.elvimex.api.PBClient;
import com.cynevel.elvimex.api.PBSession;
import com.cynevel.elvimex.database.AllVendorsDatabase;
import com.cynevel.elvimex.database.PrepaidDatabase;
import com.cynevel.elvimex.services.ElviMexService;
import com.google.firebase.iid.FirebaseInstanceId;

import g.r.b;
import g.t.h_2;
import g.t.i_2;

import app.mobile.core.DataCache;
import app.mobile.core.SessionCache;
import app.mobile.core.model.Account;
import app.mobile.core.model.Profile;
import app.mobile.core.payments.PaymentRegistry;
import app.mobile.core.payments.PaymentsSetup;
import app.mobile.core.payments.VendorCache;
import app.mobile.core.storage.CacheManager;
import app.mobile.core.storage.TokenStore;

import j.b.a.a.f_2;

/**
 * Application subclass that builds the shared API client, session, caches and lazily opened
 * databases and exposes them through static fields, so any code can reach them once onCreate has
 * run.
 */
public class App extends b {

    public ElviMexService service;

    @Override
    public void onCreate() {
        // The service is bound before super.onCreate, and the binding completes asynchronously, so
        // the service field stays null until onServiceConnected fires; callers must check for
        // null.
        Intent bindingIntent = new Intent(this, ElviMexService.class);
        bindService(bindingIntent, serviceConnection, BIND_AUTO_CREATE);
        super.onCreate();
        App.paymentRegistry = PaymentRegistry.getInstance(this);

        pbClient = new PBClient();
        session = new PBSession();
        App.cacheManager = new CacheManager();
        vendorCache = new VendorCache();

        // The value is read through Settings.System by key name and stored as is; it may be null,
        // and nothing here checks it.
        String android_id = Settings.System.getString(super.getContentResolver(), "android_id");
        App.androidId = android_id;

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            App.versionName = versionName;
        } catch (PackageManager.NameNotFoundException ex){
            // A null versionName means the package lookup failed, so readers of App.versionName
            // must allow for null.
            App.versionName = null;
        }
        f_2.a(this, new h.c.a.a());
        PaymentsSetup.init(this);

        // A fresh push token is requested only when none is stored; the result arrives later in a
        // callback, so the token may still be empty right after startup.
        String token = TokenStore.getToken();
        if (token.isEmpty())
            FirebaseInstanceId.i().b().a(instanceIdResult -> {
                String newToken = instanceIdResult.a();
                TokenStore.setToken(newToken);
            });
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The cast holds only for an in-process bind to ElviMexService, whose binder is a
            // LocalBinder.
            ElviMexService.LocalBinder binder = (ElviMexService.LocalBinder) service;
            App.this.service = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Cleared on disconnect so callers can tell the service is gone by checking for null.
            App.this.service = null;
        }
    };

    public App() {
        // Set in the constructor, before onCreate, so the static accessors below can use the
        // context even when called early during startup.
        instance = this;
    }

    public static PBClient pbClient;
    public static PBSession session;
    public static PaymentRegistry paymentRegistry;
    public static Profile profile;
    public static Account account;
    public static int sessionCounter;
    public static String androidId;
    public static String versionName;
    public static String deviceId;
    public static VendorCache vendorCache;
    public static CacheManager cacheManager;

    public static App instance;

    public static PrepaidDatabase prepaidDatabase;

    /**
     * Lazily built on first call and then reused. There is no locking, so two threads calling at
     * once for the first time could each build a database instance.
     */
    public static PrepaidDatabase getPrepaidDatabase() {
        if (prepaidDatabase == null) {
            prepaidDatabase = h_2.a(instance, PrepaidDatabase.class, "prepaid-database").a();
        }
        return prepaidDatabase;
    }

    public static AllVendorsDatabase allVendorsDatabase;

    public static AllVendorsDatabase getAllVendorsDatabase() {

        if (allVendorsDatabase == null) {
            i_2.a builder = h_2.a(instance, AllVendorsDatabase.class, "allVendors-database");
            // Configures the builder before it is built; like the prepaid database, the instance
            // is created once and cached.
            builder.b();
            allVendorsDatabase = (AllVendorsDatabase) builder.a();
        }
        return allVendorsDatabase;
    }

    public static void setAccount(Account account) {
        App.account = account;
    }

    public static void setProfile(Profile profile) {
        App.profile = profile;
    }

    /**
     * Returns an empty string, never null, when there is no account or no card, so callers can use
     * the result without a null check.
     */
    public static String getAccountPan(){
        return account != null && account.getCard() != null
                ? account.getCard().getPan()
                : "";
    }

    /**
     * Drops the session key and cookie before wiping the caches, then clears account and profile,
     * so requests made after logout carry no old credentials.
     */
    public static void logout() {
        session.clearSessionKey();
        pbClient.clearCookie();

        cacheManager.clear();
        SessionCache.clear();
        DataCache.clear();

        setAccount(null);
        setProfile(null);
    }

    /**
     * Schedules the launch activity roughly 100 ms ahead and then kills the process; the alarm
     * starts the app again in a fresh process. If any lookup returns null, nothing happens and the
     * process keeps running.
     */
    public static void restartApp() {
        PendingIntent mPendingIntent;
        Intent mStartActivity;
        try {
            if (App.instance != null) {
                PackageManager mPackageManager = App.instance.getPackageManager();
                if (mPackageManager != null) {
                    mStartActivity = mPackageManager.getLaunchIntentForPackage(App.instance.getPackageName());
                    if (mStartActivity != null) {
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
                        // request code, so only the latest restart request is kept.
                        mPendingIntent = PendingIntent.getActivity(App.instance, 223344, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);

                        AlarmManager mgr = (AlarmManager) App.instance.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("Error by exit: " + ex.toString());
        }
    }

    /**
     * Sets the given app's service field and returns the same service, so the call can be used
     * inline.
     */
    public static ElviMexService setService(App app, ElviMexService service)
    {
        app.service = service;
        return service;
    }
}
