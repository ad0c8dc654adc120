/*
 * Lets the user pick a card from a spinner and hands the choice to the hosting activity. The card
 * list comes from a schedule_response argument. The spinner and button are bound when the view is
 * created and wired once the activity exists, and the listener is held only between attach and
 * detach.
 */
package ui.about.schedule;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.cynevel.elvimex.api.model.PBResponse;
import com.cynevel.elvimex.api.model.ScheduleCard;
import com.cynevel.elvimex.api.model.ScheduleResponse;

import app.ui.base.BaseFragment;
import ru.centrinvest.mobilebanking.R;
import ui.about.schedule.adapter.ScheduleCardAdapter;

public class ScheduleCardFragment extends BaseFragment {


    public ScheduleCardAdapter adapter;
    public PBResponse scheduleResponse;
    public Spinner scheduleSpinner;
    public Button nextButton;

    public ScheduleCardListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_schedule_card_selectiion;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ScheduleCardAdapter(getActivity());

        if (getArguments() != null) {
            // The parcelable must be a ScheduleResponse, since it is cast to one to fill the
            // adapter.
            scheduleResponse = getArguments().getParcelable("schedule_response");
            adapter.setItems(((ScheduleResponse) scheduleResponse).getScheduleCards());
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scheduleSpinner = (Spinner) view.findViewById(R.id.schedule_card_spinner);
        nextButton = (Button) view.findViewById(R.id.schedule_card_next_btn);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so the spinner and button are already bound.
        scheduleSpinner.setAdapter(adapter);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before attach or after detach does nothing; the selected spinner item is
                // passed on as a ScheduleCard.
                if (listener != null) {
                    listener.onCardSelected((ScheduleCard) scheduleSpinner.getSelectedItem());
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities that do not implement ScheduleCardListener leave listener null.
        if (activity instanceof ScheduleCardListener) {
            listener = (ScheduleCardListener) activity;
        }
    }


    public interface ScheduleCardListener {
        void onCardSelected(ScheduleCard card);
    }

}
