/*
 * Hosts a platform PreferenceManager inside an androidx Fragment by calling its hidden constructor
 * and methods through reflection. onCreate builds the manager, and a subclass installs a screen
 * with setPreferenceScreen. The screen is bound to the list in onActivityCreated if it was set
 * first, or through a handler message if it was set later. Lifecycle and result callbacks are
 * forwarded reflectively, and any reflection failure is silently ignored. Screen state is saved
 * and restored under the key android:preferences.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class PreferencesFragmentBase extends Fragment {
    private static final int        FIRST_REQUEST_CODE = 100;
    private static final int        MSG_BIND_PREFERENCES = 1;
    private static final int        MSG_REQUEST_FOCUS = 2;

    public PreferenceManager        preferenceManager;
    public ListView                 listView;
    /**
     * screenReady is set once a non-null screen is accepted, and created is set in
     * onActivityCreated; together they decide where binding happens.
     */
    public boolean                  screenReady;
    public boolean                  created;

    @SuppressLint("HandlerLeak")
    public final Handler            handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_BIND_PREFERENCES:
                    bindPreferenceScreen();
                    break;
                case MSG_REQUEST_FOCUS:
                    listView.focusableViewAvailable(listView);
                    break;
            }
        }
    };

    @Override public void onDestroy() {
        super.onDestroy();

        try {
            Method      m;

            // Any failure here, including a null manager, is swallowed.
            m = PreferenceManager.class.getDeclaredMethod("dispatchActivityDestroy");
            m.setAccessible(true);
            m.invoke(preferenceManager);
        }
        catch(Exception e) {
        }
    }

    @Override public void onDestroyView() {
        listView = null;
        // Pending messages are dropped because a queued focus request would dereference the
        // now-null listView.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override public void onStop() {
        super.onStop();

        try {
            Method      m;

            m = PreferenceManager.class.getDeclaredMethod("dispatchActivityStop");
            m.setAccessible(true);
            m.invoke(preferenceManager);
        }
        catch(Exception e) {
        }
    }

    /**
     * Looks up and caches the ListView on first use, then binds the screen to it on every call. It
     * does nothing without a screen and throws if the view or a proper list is missing.
     */
    public final void bindPreferenceScreen() {
        PreferenceScreen screen = getPreferenceScreen();
        if(screen != null) {
            if(listView == null) {
                View        view;

                view = getView();
                if(view == null) {
                    throw new IllegalStateException("Content view not yet created");
                }

                final View rawListView = view.findViewById(android.R.id.list);
                if(rawListView == null) {
                    throw new RuntimeException("Your content must have a ListView whose id attribute is " +
                            "'android.R.id.list'");
                }
                else if(!(rawListView instanceof ListView)) {
                    throw new RuntimeException("Content has view with id attribute 'android.R.id.list' " +
                            "that is not a ListView class");
                }

                listView = (ListView) rawListView;
                // Focus is requested only on the first lookup, and it runs as a later message.
                handler.sendEmptyMessage(MSG_REQUEST_FOCUS);
            }

            screen.bind(listView);
        }
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A screen set earlier is bound here; created is set afterwards so that screens set later
        // go through the handler.
        if(screenReady) {
            bindPreferenceScreen();
        }

        created = true;

        // State is restored after binding, from the bundle that onSaveInstanceState wrote.
        if(savedInstanceState != null) {
            Bundle browseState = savedInstanceState.getBundle("android:preferences");
            if(browseState != null) {
                PreferenceScreen    screen;

                screen = getPreferenceScreen();
                if(screen != null) {
                    screen.restoreHierarchyState(browseState);
                }
            }
        }
    }

    public void setPreferenceScreen(PreferenceScreen screen) {
        try {
            Method      m;
            Boolean     r;

            m = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
            m.setAccessible(true);
            // The Boolean tells whether the screen changed. A null result fails unboxing and, like
            // any reflection error, lands in the catch with no state change.
            r = (Boolean) m.invoke(preferenceManager, screen);
            if(r && (screen != null)) {
                screenReady = true;
                // hasMessages collapses repeated calls made before the message runs into a single
                // bind.
                if(created && (!handler.hasMessages(MSG_BIND_PREFERENCES))) {
                    handler.sendEmptyMessage(MSG_BIND_PREFERENCES);
                }
            }
        }
        catch(Exception e) {
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        try {
            Method      m;

            m = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
            m.setAccessible(true);
            // Returns null on any failure, including a null manager, because invoking on a null
            // receiver throws and is caught.
            return (PreferenceScreen) m.invoke(preferenceManager);
        }
        catch(Exception e) {
            return null;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView        rootView;
        int             padding;

        // The id must be android.R.id.list for bindPreferenceScreen to find the list. Side padding
        // is 16 dp, so a density of 2.0 gives 32 px.
        rootView = new ListView(getActivity());
        rootView.setId(android.R.id.list);
        padding = (int) (16 * getResources().getDisplayMetrics().density);
        rootView.setPadding(padding, 0, padding, 0);
        return rootView;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            Method      m;

            m = PreferenceManager.class.getDeclaredMethod("dispatchActivityResult", new Class[] {int.class, int.class, Intent.class});
            m.setAccessible(true);
            m.invoke(preferenceManager, requestCode, resultCode, data);
        }
        catch(Exception e) {
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Constructor<PreferenceManager>      c;

            // If the hidden constructor fails, preferenceManager stays null, which
            // SettingsFragment checks for.
            c = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            c.setAccessible(true);
            preferenceManager = c.newInstance(getActivity(), FIRST_REQUEST_CODE);
        }
        catch(Exception e) {
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        PreferenceScreen    screen;

        screen = getPreferenceScreen();
        if(screen != null) {
            Bundle          container;

            container = new Bundle();
            screen.saveHierarchyState(container);
            // Stored under the same key that onActivityCreated reads back.
            outState.putBundle("android:preferences", container);
        }
    }
}
