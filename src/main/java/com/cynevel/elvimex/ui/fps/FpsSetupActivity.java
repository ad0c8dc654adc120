/*
 * Single-container activity that opens on the alias list fragment, with the toolbar's up arrow
 * sending the user back. addFragment swaps fragments into container_fragment and can push them on
 * the back stack. isFirstScreen keeps the first screen off the back stack, so pressing back there
 * closes the activity.
 */
package com.cynevel.elvimex.ui.fps;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.util2.AppUtils;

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
        if (toolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // isFirstScreen is still true at this point, so the alias list is added without a
        // back-stack entry.
        addFragment(new AliasListFragment(), !isFirstScreen, "AliasesListFragment");
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving the screen, so it does not stay open after the
        // fragment is popped or the activity closes.
        AppUtils.hideKeyboard(getCurrentFocus());
        super.onBackPressed();
    }

    public void addFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft;
        if (addToBackStack) {
            (ft = fm.beginTransaction()).addToBackStack(null);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        } else
            ft = fm.beginTransaction();
        ft.replace(R.id.container_fragment, fragment, tag);
        ft.commit();
        // The flag is read only in onCreate; it is cleared after the first transaction.
        isFirstScreen = false;
    }
}
