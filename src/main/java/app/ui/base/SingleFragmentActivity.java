package app.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.Refreshable;

import g.l.a.q_2;

import org.greenrobot.eventbus.util.ThrowableFailureEvent;

import ru.centrinvest.mobilebanking.R;

/**
 * Hosts one content fragment, stored under the tag "fragment".
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_single_fragment;
    }

    public abstract Fragment createContentFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding it again would leave
        // two.
        if (savedInstanceState == null) {
            g.l.a.j_2 fm = (g.l.a.j_2) u();
            if (fm == null) throw null;
            q_2 ft = new g.l.a.a(fm);
            ft.a(R.id.content, createContentFragment(), "fragment");
            ft.a();
        }
    }

    public Fragment getCurrentFragment() {
        return u().a("fragment");
    }

    @Override
    public void onEventMainThread(ThrowableFailureEvent throwableFailureEvent) {
        super.onEventMainThread(throwableFailureEvent);

        // After a failure event, only a Refreshable fragment that passes B() reloads.
        Fragment current = getCurrentFragment();
        if (current instanceof Refreshable && current.B()) {
            ((Refreshable) current).refresh();
        }
    }
}
