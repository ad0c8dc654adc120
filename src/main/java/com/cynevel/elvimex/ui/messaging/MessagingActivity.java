package com.cynevel.elvimex.ui.messaging;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.cards.messaging.MessagingFragment;
import app.ui.base.SingleFragmentActivity;

import ru.centrinvest.mobilebanking.R;

/**
 * Hosts MessagingFragment for one notification subscription. The extras "pan", "mbr" and
 * "messaging" (null for a new subscription) become the fragment's arguments; the fragment sets
 * the result ("need_refresh") and finishes the activity.
 */
public class MessagingActivity extends SingleFragmentActivity {

    /**
     * Implemented by the content fragment, which decides what Back does.
     */
    public interface BackHandler {
        void handleBack();
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment = new MessagingFragment();
        Bundle args = new Bundle();
        args.putString("pan", getIntent().getStringExtra("pan"));
        // The fragment gets 0 when the intent has no "mbr".
        args.putInt("mbr", getIntent().getIntExtra("mbr", 0));
        args.putParcelable("messaging", getIntent().getParcelableExtra("messaging"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.messaging_title);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // A BackHandler fragment takes over Back entirely. super is not called, so the fragment
        // must finish the activity itself when it should close.
        if (fragment instanceof BackHandler) {
            ((BackHandler) fragment).handleBack();
        } else {
            super.onBackPressed();
        }
    }

    public void showProgress() {
        // showProgress, hideProgress and the two-argument showErrorDialog expose the base dialogs
        // to the hosted fragment.
        showProgressDialog();
    }

    public void hideProgress() {
        dismissProgressDialog();
    }

    public void showErrorDialog(String message, String title) {
        showErrorDialog(0, message, title, false);
    }
}
