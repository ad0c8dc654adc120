/*
 * Receives the result of one template load for a PaymentTemplatesFragment and updates its screen:
 * onSubscribe shows a loading indicator, onSuccess splits the templates by source type and fills
 * each tab, and onError shows an error message. Which indicator is used depends on the fragment's
 * loaded flag, which onSuccess and onError set to true after the first load.
 */
package app.payments.templates;

import android.view.View;

import app.payment.model.PaymentData;
import app.payment.template.AccountSource;
import app.payment.template.AutopaymentSource;
import app.payment.template.ScheduledPaymentDetails;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the raw SingleObserver type, so onSuccess receives Object and casts it to a list of
 * PaymentData.
 */
public class TemplatesObserver implements SingleObserver {
    public final PaymentTemplatesFragment fragment;

    public TemplatesObserver(PaymentTemplatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onSubscribe(Disposable d) {
        // Before the first load finishes the templates are hidden behind the progress bar; after
        // that the list stays visible and the swipe indicator spins.
        if (fragment.loaded)
            fragment.refreshLayout.setRefreshing(true);
        else {
            fragment.templatesContainer.setVisibility(View.INVISIBLE);
            fragment.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onSuccess(Object objectList) {
        List<PaymentData> templates = (List<PaymentData>) objectList;
        ArrayList<PaymentData> zeroOut = new ArrayList<>();
        ArrayList<PaymentData> scheduled = new ArrayList<>();
        ArrayList<PaymentData> card = new ArrayList<>();
        ArrayList<PaymentData> autopayments = new ArrayList<>();

        // Each payment goes to exactly one list, checked in this order; anything not scheduled,
        // card or autopayment goes to zeroOut, which feeds the TEMPLATES tab.
        for (PaymentData payment : templates) {
            if (payment.source instanceof ScheduledPaymentDetails) {
                scheduled.add(payment);
            } else if (payment.source instanceof AccountSource) {
                card.add(payment);
            } else if (payment.source instanceof AutopaymentSource) {
                autopayments.add(payment);
            } else {
                zeroOut.add(payment);
            }
        }

        fragment.countListener.onTemplateCountChanged(templates.size());

        // Only tabs that were built get filled; the ALL tab receives the unsplit list in its
        // original order, where setTemplates adds section headers.
        for (PaymentTemplatesFragment.PageTab tab : fragment.tabs) {
            switch (tab.type) {
                case ALL:
                    tab.setTemplates(templates);
                    break;
                case TEMPLATES:
                    tab.setTemplates(zeroOut);
                    break;
                case SCHEDULE:
                    tab.setTemplates(scheduled);
                    break;
                case CARD:
                    tab.setTemplates(card);
                    break;
                case SUBSCRIPTION:
                    tab.setTemplates(autopayments);
                    break;
            }
        }

        if (fragment.loaded)
            fragment.refreshLayout.setRefreshing(false);
        else {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.templatesContainer.setVisibility(View.VISIBLE);
            fragment.loaded = true;
        }
        fragment.pager.setVisibility(View.VISIBLE);
        fragment.messageView.setVisibility(View.GONE);
    }

    @Override public void onError(Throwable e) {
        e.printStackTrace();
        // A first-load failure still sets loaded, so a following pull-to-refresh uses the swipe
        // indicator; onResume clears it again.
        if (!fragment.loaded) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.loaded = true;
        } else {
            fragment.refreshLayout.setRefreshing(false);
        }
        // The pager is hidden and the message shown in its place; onSuccess reverses both.
        fragment.pager.setVisibility(View.INVISIBLE);
        fragment.messageView.setText("Произошла ошибка!");
        fragment.messageView.setVisibility(View.VISIBLE);
    }
}
