/*
 * Sets up the whole process and holds its shared state in static fields. onCreate binds the local
 * ElviMexService, creates the client, session, cache and config objects and publishes them under
 * several names. It also records the device id and version name, initialises Firebase and fetches
 * a push token when none is stored. Other code reads these statics, so they are only meaningful
 * after onCreate has run; logout resets what it created.
 */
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
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import androidx.multidex.MultiDexApplication;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.banking.ops.PaymentRepository;
import app.banking.ops.SessionManager;
import app.elvimex.logon.PanRequestResult;
import app.elvimex.logon.LogonOperationChecker;
import app.config.filter.EndpointConfig;
import app.config.filter.NetworkSetup;
import app.config.filter.ConfigHelper;
import app.cache.ResponseCache;
import app.cache.PrefsStore;
import j.b.a.a.f_2;

public class App extends MultiDexApplication {

    /**
     * Null until the asynchronous bind in onCreate delivers onServiceConnected, and null again
     * after a disconnect, so readers must check it.
     */
    public ElviMexService service;

    @Override
    public void onCreate() {
        // BIND_AUTO_CREATE starts the service if needed. The connection callback arrives later on
        // the main thread, so service is still null for the rest of onCreate.
        Intent bindingIntent = new Intent(this, ElviMexService.class);
        bindService(bindingIntent, serviceConnection, BIND_AUTO_CREATE);
        super.onCreate();
        App.paymentRegistry = EndpointConfig.getInstance(this);

        pbClient = new PBClient();
        session = new PBSession();
        App.cacheManager = new ResponseCache();
        vendorCache = new ConfigHelper();
        // Other files read the same objects under these names.
        pbSession = session;
        responseCache = cacheManager;
        configHelper = vendorCache;
        httpManager = pbClient;
        imageUrlProvider = paymentRegistry;

        // Settings.System.getString returns null when the key has no value, and that null is
        // stored as is.
        String android_id = Settings.System.getString(super.getContentResolver(), "android_id");
        App.androidId = android_id;

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            App.versionName = versionName;
        } catch (PackageManager.NameNotFoundException ex){
            App.versionName = null;
        }
        f_2.a(this, new h.c.a.a());
        NetworkSetup.init(this);
        // Done here as well as by FirebaseInitProvider, so the default app exists however the
        // process was started; it returns the existing app when the provider has already run.
        FirebaseApp.initializeApp(this);

        // A token is fetched only when none is stored. The listener runs later, so the token stays
        // empty for the rest of onCreate. Failures have no listener, so nothing is saved and the
        // next start tries again.
        String token = PrefsStore.getPushToken();
        if (token.isEmpty())
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
                String newToken = instanceIdResult.getToken();
                PrefsStore.setPushToken(newToken);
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
            App.this.service = null;
        }
    };

    /**
     * Runs before onCreate, so instance and context exist as soon as the app object does. The base
     * context is attached only after construction, so Context calls through them must wait until
     * then.
     */
    public App() {
        instance = this;
        context = this;
    }

    public static PBClient pbClient;
    public static PBSession session;
    public static EndpointConfig paymentRegistry;
    public static LogonOperationChecker profile;
    public static PanRequestResult account;
    public static int sessionCounter;
    public static String androidId;
    public static String versionName;
    public static String deviceId;
    public static ConfigHelper vendorCache;
    public static ResponseCache cacheManager;
    public static PBSession pbSession;
    public static ResponseCache responseCache;
    public static ConfigHelper configHelper;
    public static PBClient httpManager;
    public static EndpointConfig imageUrlProvider;
    public static App context;

    public static App instance;

    public static PrepaidDatabase prepaidDatabase;

    /**
     * Built on first call and reused afterwards, with instance as its context. Room by default
     * rejects queries made on the main thread.
     */
    public static PrepaidDatabase getPrepaidDatabase() {
        if (prepaidDatabase == null) {
            prepaidDatabase = Room.databaseBuilder(instance, PrepaidDatabase.class, "prepaid-database").build();
        }
        return prepaidDatabase;
    }

    public static AllVendorsDatabase allVendorsDatabase;

    public static AllVendorsDatabase getAllVendorsDatabase() {

        if (allVendorsDatabase == null) {
            RoomDatabase.Builder<AllVendorsDatabase> builder = Room.databaseBuilder(instance, AllVendorsDatabase.class, "allVendors-database");
            // On a schema version change with no migration, Room drops and recreates these tables
            // instead of failing, so stored vendor data is lost. The prepaid database has no such
            // fallback.
            builder.fallbackToDestructiveMigration();
            allVendorsDatabase = (AllVendorsDatabase) builder.build();
        }
        return allVendorsDatabase;
    }

    public static void setAccount(PanRequestResult account) {
        App.account = account;
    }

    public static void setProfile(LogonOperationChecker profile) {
        App.profile = profile;
    }

    /**
     * Returns an empty string when no account is set or it has no PAN response; otherwise it
     * returns the PAN from that response.
     */
    public static String getAccountPan(){
        return account != null && account.getPanResponse() != null
                ? account.getPanResponse().getPan()
                : "";
    }

    /**
     * Dereferences session, pbClient and cacheManager without checks, so it needs onCreate to have
     * run first.
     */
    public static void logout() {
        session.clearSessionKey();
        pbClient.clearCookie();

        cacheManager.clearCache();
        SessionManager.reset();
        PaymentRepository.resetInstance();

        setAccount(null);
        setProfile(null);
    }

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
                        // FLAG_CANCEL_CURRENT cancels any pending intent left by an earlier call
                        // with request code 223344 before this one is created.
                        mPendingIntent = PendingIntent.getActivity(App.instance, 223344, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);

                        AlarmManager mgr = (AlarmManager) App.instance.getSystemService(Context.ALARM_SERVICE);
                        // Schedules the launch 100 ms ahead on the wall clock, then ends the
                        // process so the alarm starts a fresh one. If any lookup above returns
                        // null, nothing is scheduled and the process keeps running.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                        System.exit(0);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("Error by exit: " + ex.toString());
        }
    }

    public static ElviMexService setService(App app, ElviMexService service)
    {
        app.service = service;
        return service;
    }
}
