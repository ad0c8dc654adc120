package com.cynevel.elvimex.ui.payments1;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.cynevel.elvimex.api.model.PBRequest;
import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.ScheduleCard;
import com.cynevel.elvimex.api.model.ScheduleResponse;

import app.banking.ops.PaymentRepository;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * Lets the user pick the card for a scheduled payment when the server answers with response code
 * 93. The cards come from the ScheduleResponse in the "response" extra; the chosen card's UID is
 * added to the request in the "request" extra as "CardUID", and the request goes to the
 * confirmation listener. Back returns no request.
 */
public class ScheduleCardSelectionActivity extends AppCompatActivity {

    public PBResponse response;
    public List<ScheduleCard> cards = new ArrayList<>();
    public Spinner cardSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_schedule_card_selectiion);
        response = getIntent().getParcelableExtra("response");
        if (response instanceof ScheduleResponse) {
            cards = ((ScheduleResponse) response).getScheduleCards();
        }

        List<String> labels = new ArrayList<>();
        for (ScheduleCard card : cards) {
            labels.add(AppUtils.maskCardNumber(card.getPan()) + " " + card.getCardOwner());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardSpinner = (Spinner) findViewById(R.id.schedule_card_spinner);
        cardSpinner.setAdapter(adapter);

        Button nextButton = (Button) findViewById(R.id.schedule_card_next_btn);
        nextButton.setOnClickListener(v -> {
            int position = cardSpinner.getSelectedItemPosition();
            if (position < 0 || position >= cards.size()) {
                return;
            }
            PBRequest request = getIntent().getParcelableExtra("request");
            request.add("CardUID", cards.get(position).getCardUid());
            PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair<>(response, request));
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        PaymentRepository.getInstance().getConfirmationListener().onNext(new Pair<>(response, null));
        super.onBackPressed();
    }
}
