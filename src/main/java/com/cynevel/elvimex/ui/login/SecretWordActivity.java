package com.cynevel.elvimex.ui.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.common.StringSparseArray;

import app.login.SecretWordFragment;
import app.ui.base.SingleFragmentActivity;

/**
 * Asks for the letters of the secret word at the positions in the "secret_words" extra and
 * returns them, keyed by position, in the "secret_letters" extra with RESULT_OK.
 */
public class SecretWordActivity extends SingleFragmentActivity implements SecretWordFragment.SecretWordListener {

    @Override
    public Fragment createFragment() {
        Fragment fragment = new SecretWordFragment();
        Bundle args = new Bundle();
        // The intent's "secret_words" extra goes to the fragment under "secret_word_positions";
        // both keys must stay in step with their readers.
        args.putParcelableArrayList("secret_word_positions", getIntent().getParcelableArrayListExtra("secret_words"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSubmit(StringSparseArray letters) {
        Intent data = new Intent();
        // The caller reads the letters from "secret_letters" only when the result is RESULT_OK.
        data.putExtra("secret_letters", letters);
        setResult(RESULT_OK, data);
        finish();
    }
}
