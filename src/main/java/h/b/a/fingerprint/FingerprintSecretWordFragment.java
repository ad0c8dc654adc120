/*
 * Secret word step of the fingerprint flow: shows a description and an annotation taken from the
 * cached config, keeps the confirm button enabled only while the field is non-empty, and hands
 * clicks to SecretWordClickListener. The host activity gets the entered word through
 * SecretWordListener, and only when it implements that interface. The listener is set in onAttach
 * and cleared in onDetach, and both SecretWordClickListener and SecretWordCheckCallback check it
 * for null before calling it.
 */
package h.b.a.fingerprint;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.Config;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.base.BaseFragment;
import app.ui.widgets.EmptyTextWatcher;

import ru.centrinvest.mobilebanking.R;

/**
 * Fragment asking for the secret word in the fingerprint auth process.
 */
public class FingerprintSecretWordFragment extends BaseFragment {

    public interface SecretWordListener {
        void onSecretWordEntered(String secretWord);
    }

    /**
     * Null when the host does not implement SecretWordListener or after onDetach.
     */
    public SecretWordListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fingerprint_secret_word;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The locale string from resources selects which localized texts the config returns.
        final String locale = getString(R.string.config_locale);
        Config config = App.vendorCache.config;

        String description = config != null ? config.getSecretWordDescriptionText(locale) : null;
        TextView descriptionText = view.findViewById(R.id.secret_word_description_text);

        // With no config or no configured text, the description keeps whatever the layout defines.
        if (description != null) {
            descriptionText.setText(description);
        }

        final String annotationText = config != null ? config.getSecretWordAnnotationText(locale) : null;
        final TextView annotationView = view.findViewById(R.id.secret_word_annotation_text);

        // The annotation is made visible only when the config provides text; otherwise its
        // visibility stays as the layout sets it.
        if (annotationText != null) {
            annotationView.setText(annotationText);
            annotationView.setVisibility(View.VISIBLE);
        }

        final TextInputLayout inputLayout = view.findViewById(R.id.secret_word_input_layout);
        final EditText secretWordEdit = view.findViewById(R.id.secret_word_edit);
        final Button confirmButton = view.findViewById(R.id.confirm_fingerprint_secret_word_btn);
        final ProgressBar progressBar = view.findViewById(R.id.progress);

        secretWordEdit.addTextChangedListener(new EmptyTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the "wrong secret word" error and re-shows the annotation that
                // SecretWordCheckCallback hides when the check fails.
                inputLayout.setErrorEnabled(false);
                if (annotationText != null)
                    annotationView.setVisibility(View.VISIBLE);
                if (confirmButton != null && secretWordEdit != null) {
                    CharSequence secretWord = secretWordEdit.getText();
                    // For example, deleting the last character makes the length 0 and disables the
                    // button.
                    confirmButton.setEnabled(secretWord != null && secretWord.length() > 0);
                }
            }
        });

        // The click listener keeps references to these views so SecretWordCheckCallback can toggle
        // them while the check is running.
        confirmButton.setOnClickListener(new SecretWordClickListener(this, secretWordEdit, confirmButton, progressBar, inputLayout, annotationView));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context is usually the host activity; the listener is set only when it
        // implements the interface.
        if (context instanceof SecretWordListener) {
            listener = (SecretWordListener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        // Cleared so a check that finishes after detach does not call back into the departed host.
        listener = null;
        super.onDetach();
    }


}
