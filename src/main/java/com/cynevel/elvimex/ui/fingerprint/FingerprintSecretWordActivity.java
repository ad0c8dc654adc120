/*
 * Hosts the secret-word fragment and, once the fragment reports the entered word, returns it to
 * the caller as a RESULT_OK result and closes.
 */
package com.cynevel.elvimex.ui.fingerprint;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.base.SingleFragmentActivity;
import h.b.a.fingerprint.FingerprintSecretWordFragment;

import ru.centrinvest.mobilebanking.R;

public class FingerprintSecretWordActivity extends SingleFragmentActivity
    implements FingerprintSecretWordFragment.SecretWordListener {
	@Override
	public Fragment createFragment() {
		return new FingerprintSecretWordFragment();
	}

	@Override
	public void onSecretWordEntered(String pin) {
        Intent intent = new Intent();
        // The caller reads the word back from the "fingerprint_secret_word" extra of the result
        // intent.
        intent.putExtra("fingerprint_secret_word", pin);
		setResult(RESULT_OK, intent);
        finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle(R.string.fingerprint_secret_word);
	}
}
