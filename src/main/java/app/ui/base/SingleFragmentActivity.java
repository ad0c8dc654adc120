/*
 * Hosts a single fragment, made by createFragment, in the content container under the tag
 * "fragment". After a failure event it refreshes that fragment when it supports refreshing.
 */
package app.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.Refreshable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.util.ThrowableFailureEvent;

import ru.centrinvest.mobilebanking.R;

public abstract class SingleFragmentActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_single_fragment;
    }

    public abstract Fragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the tagged fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm == null) throw null;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.content, createFragment(), "fragment");
            ft.commit();
        }
    }

    public Fragment getCurrentFragment() {
        // Returns null until the add transaction has been committed and run.
        return getSupportFragmentManager().findFragmentByTag("fragment");
    }

    @Override
    public void onEventMainThread(ThrowableFailureEvent throwableFailureEvent) {
        // The base handling runs first, then the refresh.
        super.onEventMainThread(throwableFailureEvent);

        // After a failure event, only a Refreshable fragment that passes isAdded() reloads.
        Fragment current = getCurrentFragment();
        if (current instanceof Refreshable && current.isAdded()) {
            ((Refreshable) current).refresh();
        }
    }
}
