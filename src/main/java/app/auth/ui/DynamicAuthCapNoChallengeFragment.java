/*
 * Runs the CAP card step with no challenge shown. The user picks a card and types a token, and
 * both are written straight into the shared PBRequest, which confirm hands to the host. onCreate
 * takes the request from saved state after recreation and from the arguments otherwise, then fills
 * the card adapter from App.account. The spinner here is never locked and the token field is
 * always wired.
 */
package app.auth.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.CapCard;
import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.ui.widgets.TitleEditView;

import app.auth.ui.adapter.CapCardSpinnerAdapter;
import app.elvimex.logon.PanRequestResult;
import app.ui.base.BaseFragment;
import app.ui.widgets.EmptyTextWatcher;

import ru.centrinvest.mobilebanking.R;

public class DynamicAuthCapNoChallengeFragment extends BaseFragment {

    public interface OnNoChallengeConfirmListener {
        void onConfirm(PBRequest authRequest);
    }

    public PBRequest authRequest;
    public OnNoChallengeConfirmListener confirmListener;
    public CapCardSpinnerAdapter capCardAdapter;

    public Spinner cardSpinner;
    public Button confirmButton;
    public TitleEditView passwordView;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic_auth_cap_no_challenge;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnNoChallengeConfirmListener) {
            confirmListener = (OnNoChallengeConfirmListener) context;
        }
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        cardSpinner = root.findViewById(R.id.dynamic_auth_cap_card_spinner);
        confirmButton = root.findViewById(R.id.dynamic_auth_cap_confirm);
        passwordView = root.findViewById(R.id.dynamic_auth_cap_password);
        // The listener is looked up again because onDestroyView clears it, and a recreated view
        // gets no new onAttach call.
        if (getContext() instanceof OnNoChallengeConfirmListener) {
            confirmListener = (OnNoChallengeConfirmListener) getContext();
        }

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
                // The position indexes the adapter's item list directly. Each selection replaces
                // the card on the request, and the selection is ignored when there is no request.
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


        // Every text change stores the full current text as the request's token.
        passwordView.valueView.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                authRequest.setCapToken(charSequence.toString());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the same request object that the spinner and text listeners have been
                // filling in.
                confirmListener.onConfirm(authRequest);
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //parse state
        if (savedInstanceState != null) {
            // Saved state takes priority so the card and token chosen before recreation are kept.
            authRequest = savedInstanceState.getParcelable("request");
        }

        Bundle arguments = getArguments();

        //parse arguments
        if (arguments != null && savedInstanceState == null) {
            // The arguments are read only on first creation, when there is no saved state to
            // restore.
            authRequest = arguments.getParcelable("request");
        }

        // Built before the view exists so onActivityCreated can attach it. When App.account is
        // null the adapter gets no items.
        capCardAdapter = new CapCardSpinnerAdapter(requireContext());
        PanRequestResult accountInfo = App.account;
        if (accountInfo != null) {
            capCardAdapter.setItems(accountInfo.panResponse.getCapCards());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the edited request keeps the chosen card and token across recreation.
        outState.putParcelable("request", authRequest);
    }

}
