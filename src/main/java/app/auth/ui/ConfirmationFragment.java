/*
 * Shows a confirmation message built from a parcelled PBResponse and passes the user's tap back to
 * the host activity, along with the response code the fragment was given. onCreate reads the
 * response and code from the arguments. onViewCreated finds the views and picks up the listener.
 * onActivityCreated runs after both, so it can fill in the text and wire the button. The listener
 * is held only while the view exists.
 */
package app.auth.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cynevel.elvimex.api.model.PBResponse;

import app.ui.base.BaseFragment;

import ru.centrinvest.mobilebanking.R;

public class ConfirmationFragment extends BaseFragment {

    public PBResponse response;
    /**
     * Stays 0 when there are no arguments, and getInt also yields 0 when the key is absent.
     */
    public int responseCode = 0;
    public OnConfirmationListener confirmListener;

    public TextView messageView;
    public Button confirmButton;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_confirmation;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof OnConfirmationListener) {
            confirmListener = (OnConfirmationListener) context;
        }
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        messageView = root.findViewById(R.id.confirmation_text);
        confirmButton = root.findViewById(R.id.confirmation_btn);
        // The listener is looked up again here because onDestroyView clears it, and a view
        // recreated on the same attached fragment gets no new onAttach call.
        if (getActivity() instanceof OnConfirmationListener) {
            confirmListener = (OnConfirmationListener) getActivity();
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

        // When response or its details are null this stays empty, and the text view is left as the
        // layout set it.
        String strText = "";
        if ((response != null) && (response.getDetails() != null)) {
            // For code 12 the text starts from a fixed string resource, and the text message and
            // auth response text are each appended after a blank line only if non-empty. Any other
            // code joins the confirmation text and auth response text with a single newline.
            if (responseCode == 12) {
                strText = requireContext().getString(R.string.payments_confirm_payment);
                if (!TextUtils.isEmpty(response.getDetails().getTextMessage())) {
                    // String concatenation calls toString on the Spanned from Html.fromHtml, so
                    // tags are rendered to text but any styling spans are dropped.
                    strText += "\n\n" + Html.fromHtml(response.getDetails().getTextMessage());
                }
                if (!TextUtils.isEmpty(response.getDetails().getAuthRespText())) {
                    strText += "\n\n" + Html.fromHtml(response.getDetails().getAuthRespText());
                }
            } else {
                strText = Html.fromHtml(response.getDetails().getConfirmationText()) + "\n" + Html.fromHtml(response.getDetails().getAuthRespText());
            }
            messageView.setText(strText);
        }

        confirmButton.setOnClickListener(view -> {
            // Disabling the button before notifying keeps a quick second tap from calling
            // onConfirmed twice.
            confirmButton.setEnabled(false);
            if (confirmListener != null) confirmListener.onConfirmed(responseCode);
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        //parse arguments
        if (arguments != null) {
            response = arguments.getParcelable("response");
            responseCode = arguments.getInt("response_code");
        }

    }

    /**
     * Implemented by the host activity, which receives the same code the fragment read from its
     * arguments.
     */
    public interface OnConfirmationListener {
        void onConfirmed(int responseCode);
    }
}
