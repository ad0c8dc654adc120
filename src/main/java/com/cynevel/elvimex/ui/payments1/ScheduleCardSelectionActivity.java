package com.cynevel.elvimex.ui.payments1;

import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.ScheduleCard;

import app.banking.ops.PaymentRepository;
import app.ui.base.SingleFragmentActivity;
import ui.about.schedule.ScheduleCardFragment;

import ru.centrinvest.mobilebanking.R;

/**
 * Lets the user pick the card for a scheduled payment when the server answers with response code
 * 93: hosts ScheduleCardFragment, which lists the cards of the ScheduleResponse in the "response"
 * extra. The chosen card's UID is added to the request in the "request" extra as "CardUID", and
 * the request goes to the confirmation listener. Back returns no request.
 */
public class ScheduleCardSelectionActivity extends SingleFragmentActivity implements
        ScheduleCardFragment.ScheduleCardListener {

    public PBResponse response;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which creates the fragment from it.
        response = getIntent().getParcelableExtra("response");
        super.onCreate(savedInstanceState);
        setTitle(R.string.pt_label_choose_card);
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment = new ScheduleCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("schedule_response", response);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCardSelected(ScheduleCard card) {
        // A null card sends nothing and leaves the screen open.
        if (card == null) {
            return;
        }
        // The request must be in the extras; it now carries the chosen card under "CardUID".
        PBRequest request = getIntent().getParcelableExtra("request");
        request.add("CardUID", card.getCardUid());
        // The listener gets the original response together with the completed request. finish()
        // here does not go through onBackPressed, so only one pair is sent.
        PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair<>(response, request));
        finish();
    }

    @Override
    public void onBackPressed() {
        // A null request tells the listener that no card was chosen; it is sent before the screen
        // closes.
        PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair<>(response, null));
        super.onBackPressed();
    }
}
