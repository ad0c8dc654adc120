package app.payment.ui.flow;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseFragment;
import app.payment.model.FlowStep;
import app.payment.model.PaymentFlow;
import app.ui.adapters.AmountAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

/**
 * Lists the steps of the current PaymentFlow through an AmountAdapter; a tap on one goes on with
 * that step.
 */
public class PaymentSelectFragment extends BaseFragment {
    public List<FlowStep> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    public String getTitle() {
        return "Выберите платёж";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        RecyclerView recycler = view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        AmountAdapter adapter = new AmountAdapter(
                getContext(),
                new AmountClickListener(this) {
                });

        recycler.setAdapter(adapter);

        // The local copy is rebuilt each time the view is created, so it reflects the flow's steps
        // at that moment rather than accumulating.
        items.clear();
        items.addAll(PaymentFlow.getInstance().steps);
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter's click listener for this screen: it carries the fragment whose steps are
     * listed, and a click goes on with the chosen step.
     */
    public static class AmountClickListener implements AmountAdapter.AmountListener {
        public final PaymentSelectFragment fragment;

        public AmountClickListener(PaymentSelectFragment fragment) {
            this.fragment = fragment;
        }
    }
}
