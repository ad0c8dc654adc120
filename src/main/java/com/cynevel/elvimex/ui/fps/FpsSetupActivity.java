package com.cynevel.elvimex.ui.fps;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import g.l.a.j_2;
import g.l.a.q_2;
import g.x.d;

import app.ui.base.BaseActivity;
import app.fps.alias.AliasListFragment;

import ru.centrinvest.mobilebanking.R;

public class FpsSetupActivity extends BaseActivity {

    public boolean isFirstScreen = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation click is wired only when both the toolbar and the action bar are present.
        if (toolbar != null && x() != null) {
            x().c(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // isFirstScreen is still true here, so the initial list is not put on the back stack.
        addFragment(new AliasListFragment(), !isFirstScreen, "AliasesListFragment");
    }

    @Override
    public void onBackPressed() {
        d.b(getCurrentFocus());
        f_4.a();
    }

    public void addFragment(Fragment fragment, boolean addToBackStack, String tag) {
        j_2 fm = (j_2) u();
        q_2 ft;
        // Only back-stack entries get transition value 4097, so the first fragment appears without
        // one.
        if (addToBackStack) {
            (ft = new g.l.a.a(fm)).a((String) null);
            ft.f = 4097;
        } else
            ft = new g.l.a.a(fm);
        ft.a(R.id.container_fragment, fragment, tag);
        ft.a();
        // Every later addFragment call therefore defaults to a back-stack entry.
        isFirstScreen = false;
    }
}
