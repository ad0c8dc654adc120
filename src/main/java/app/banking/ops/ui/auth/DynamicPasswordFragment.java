/*
 * Second dynamic-password screen. Arguments are read in onCreate before the views exist, then used
 * to tell where the password went and how long it lasts. A tries-left line is appended from the
 * "response" extra of the activity's intent. Confirm stays disabled until text is typed; the tap
 * passes the trimmed password to the host, which onAttach stored as the listener.
 */
package app.banking.ops.ui.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.model.DynamicAuthAddress;
import com.cynevel.elvimex.api.model.DynamicPasswordResponse;
import com.cynevel.elvimex.api.model.PBResponse;

import ru.centrinvest.mobilebanking.R;

/**
 * Second step of the dynamic password: tells where the password was sent and for how long it
 * holds, and hands the typed password to the host, which repeats the request with it.
 */
public class DynamicPasswordFragment extends Fragment {

    public interface OnDynamicPasswordListener {
        void onDynamicPasswordEntered(String dynPassword);
    }

    public OnDynamicPasswordListener listener;
    public DynamicPasswordResponse passwordResponse;
    public DynamicAuthAddress authAddress;
    public TextView messageView;
    public EditText passwordEdit;
    public Button confirmButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDynamicPasswordListener) {
            listener = (OnDynamicPasswordListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are optional. Without an address the message keeps the layout's text;
        // without a response the lifetime shown is 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            passwordResponse = arguments.getParcelable("dynamic_password_response");
            authAddress = arguments.getParcelable("dynamic_auth_address");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = view.findViewById(R.id.dynamic_password_text);
        passwordEdit = view.findViewById(R.id.dynamic_password_edit);
        confirmButton = view.findViewById(R.id.dynamic_password_confirm);

        if (authAddress != null) {
            // The string's arguments are, in order: the address's title, the address itself, and
            // the lifetime.
            messageView.setText(getString(R.string.dynamic_password_sent, authAddress.getFullTitle(),
                    authAddress.getFullAddress(), passwordResponse != null ? passwordResponse.getLifetime() : 0));
        }
        // The fault that opened the screen says how many tries the password has left (fewer after
        // a wrong one).
        PBResponse fault = getActivity() != null ? getActivity().getIntent().getParcelableExtra("response") : null;
        // A missing fault, or one with zero or fewer tries left, adds no line.
        if (fault != null && fault.passwordTriesLeft > 0) {
            messageView.append("\n" + getString(R.string.dynamic_password_tries_left, fault.passwordTriesLeft));
        }

        // Confirm is offered only once something is typed.
        confirmButton.setEnabled(false);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character counts here, whitespace included, while the value passed on is
                // trimmed.
                confirmButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmButton.setOnClickListener(v -> {
            // Disabled on the tap so the password is submitted once. The next edit of the field
            // enables it again if the text is not empty.
            confirmButton.setEnabled(false);
            if (listener != null) {
                listener.onDynamicPasswordEntered(passwordEdit.getText().toString().trim());
            }
        });
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }
}
