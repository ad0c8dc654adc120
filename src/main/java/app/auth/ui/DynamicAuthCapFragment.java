/*
 * Lets the user pick an authorization card from the account's CAP cards and hands the edited
 * PBRequest back to the host on confirm. onCreate restores the request or reads it from the
 * arguments, and fills the card adapter from App.account. onActivityCreated binds the spinner, and
 * every selection is written straight into authRequest. When the request already carries an auth
 * PAN, the matching card is preselected and locked. The challenge and password fields are then
 * shown, and each typed token is stored on the request. The request and the hasAuthPan flag
 * survive recreation through saved state.
 */
package app.auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.CapCard;
import com.cynevel.elvimex.api.model.FaultDetails;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.ui.widgets.TitleEditView;
import com.cynevel.elvimex.ui.widgets.TitleValueText;

import app.auth.ui.adapter.CapCardSpinnerAdapter;
import app.elvimex.logon.PanRequestResult;
import app.ui.base.BaseFragment;
import app.ui.widgets.EmptyTextWatcher;

import ru.centrinvest.mobilebanking.R;

public class DynamicAuthCapFragment extends BaseFragment {

    public interface OnAuthConfirmListener {
        void onConfirm(PBRequest authRequest);
    }

    public PBRequest authRequest;
    public PBResponse authResponse;
    public OnAuthConfirmListener confirmListener;
    public CapCardSpinnerAdapter capCardAdapter;

    /**
     * True when the incoming request already names a card. It controls the dividers, the locked
     * spinner and whether the challenge and password fields are shown and wired.
     */
    public boolean hasAuthPan = false;


    public Spinner cardSpinner;
    public Button confirmButton;
    public TitleValueText challengeView;
    public TitleEditView passwordView;
    public LinearLayoutCompat spinnerLayout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic_auth_cap;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnAuthConfirmListener) {
            confirmListener = (OnAuthConfirmListener) context;
        }
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        Context context = getContext();
        // The listener is looked up again here because onDestroyView clears it, and a recreated
        // view gets no new onAttach call.
        if (context instanceof OnAuthConfirmListener) {
            confirmListener = (OnAuthConfirmListener) context;
        }
        cardSpinner = root.findViewById(R.id.dynamic_auth_cap_card_spinner);
        confirmButton = root.findViewById(R.id.dynamic_auth_cap_confirm);
        challengeView = root.findViewById(R.id.dynamic_auth_cap_code);
        passwordView = root.findViewById(R.id.dynamic_auth_cap_password);
        spinnerLayout = root.findViewById(R.id.dynamic_auth_spinner_layout);
    }

    @Override
    public void onDestroyView() {
        confirmListener = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        cardSpinner.setAdapter(capCardAdapter);
        cardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each selection overwrites the card on the shared request; with no request the
                // selection is ignored.
                CapCard card = capCardAdapter.items.get(position);
                if (authRequest != null) {
                    authRequest.setAuthCard(card);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // no action
            }
        });

        // Dividers between the layout's children appear only when hasAuthPan is true.
        spinnerLayout.setShowDividers(hasAuthPan ? LinearLayoutCompat.SHOW_DIVIDER_MIDDLE : LinearLayoutCompat.SHOW_DIVIDER_NONE);

        if (hasAuthPan) {
            // Builds a CapCard from the request's PAN and member values and finds it by equals
            // through indexOf. If no adapter item is equal, indexOf returns -1.
            cardSpinner.setSelection(capCardAdapter.items.indexOf(new CapCard(
                    authRequest.getAuthPan(),
                    authRequest.getAuthMbr()
            )));
            // Locked so the card fixed by the incoming request cannot be switched in the picker.
            cardSpinner.setEnabled(false);

            challengeView.setVisibility(View.VISIBLE);
            passwordView.setVisibility(View.VISIBLE);

            if (authResponse != null) {
                FaultDetails details = authResponse.getDetails();
                if (details != null) {
                    // With no response or no details the challenge view keeps its layout value.
                    challengeView.setValue(details.getCapChallenge());
                }
            }

            // Each text change replaces the token on the request with the whole current text. The
            // token is written only in this branch, so without an auth PAN it is never set here.
            passwordView.valueView.addTextChangedListener(new EmptyTextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    authRequest.setCapToken(charSequence.toString());
                }
            });
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before notifying so a double tap hands the request over only once.
                confirmButton.setEnabled(false);
                confirmListener.onConfirm(authRequest);
            }
        });


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        //parse arguments
        if (arguments != null) {
            // On a fresh start the request and flag come from the arguments. After recreation they
            // are taken from saved state below, which holds the card and token entered earlier.
            if (savedInstanceState == null) {
                authRequest = arguments.getParcelable("request");
                hasAuthPan = authRequest != null && authRequest.containsAuthPan();
            }

            // The response is always read from the arguments because it is not written to saved
            // state.
            authResponse = arguments.getParcelable("response");
        }

        //parse state
        if (savedInstanceState != null) {
            hasAuthPan = savedInstanceState.getBoolean("has_auth_pan");

            authRequest = savedInstanceState.getParcelable("request");
        }

        // Created before the view exists so onActivityCreated can attach it. When App.account is
        // null the adapter gets no items.
        capCardAdapter = new CapCardSpinnerAdapter(requireContext());
        PanRequestResult accountInfo = App.account;
        if (accountInfo != null) {
            capCardAdapter.setItems(accountInfo.panResponse.getCapCards());
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the edited request keeps the chosen card and typed token across recreation.
        outState.putBoolean("has_auth_pan", hasAuthPan);
        outState.putParcelable("request", authRequest);
    }

}
