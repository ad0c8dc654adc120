/*
 * Builds the screen for writing a new BMS message or viewing an existing one. To write, the user
 * picks a group, then a form in that group; the form's fields are then fetched and shown in a list
 * with a title box and a send button. The listener and observer classes in this package write
 * straight into this fragment's public fields, so those fields are state they all share. onCreate
 * asks for the forms. FormsLoadObserver fills the groups and forms. Confirming a group narrows the
 * forms, confirming a form calls loadFormFields, and the send button checks the field holders and
 * posts the message.
 */
package app.bms.pager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.RequestHelper;
import com.cynevel.elvimex.api.model.BMSForm;
import com.cynevel.elvimex.api.model.BMSFormField;
import com.cynevel.elvimex.api.model.BMSGroup;
import com.cynevel.elvimex.api.model.BMSMessage;
import com.cynevel.elvimex.api.model.BMSMessageField;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.ui.bms.BMSActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.banking.ops.PaymentRepository;
import app.ui.base.BaseFragment;
import app.bms.pager.attachment.BmsFieldAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class BmsFragment extends BaseFragment {

    /**
     * -1 means no group has been picked yet. It is kept apart from 0, which FormsLoadObserver
     * gives to the extra "other" group that holds forms with no group.
     */
    public int groupId = -1;
    /**
     * Id of the chosen form, or of the viewed message's form. It is read by loadFormFields and by
     * the send request.
     */
    public int formId;

    /**
     * Positive button of whichever picker dialog was opened last. It is set again each time a
     * dialog is shown and is enabled by EnableConfirmListener or EnableFormConfirmListener.
     */
    public Button confirmButton;
    public Button sendButton;

    public TextView groupText;
    public TextView formText;

    public LinearLayout groupLayout;
    public LinearLayout formLayout;

    public RecyclerView fieldList;
    public ProgressBar progressBar;

    /**
     * Groups from the server, plus the "other" group when FormsLoadObserver adds it.
     */
    public List<BMSGroup> groups;
    /**
     * Forms offered in the form picker. They start as every type-1 form and are narrowed to one
     * group after each group confirm.
     */
    public List<BMSForm> forms;
    /**
     * Every type-1 form, kept whole so the narrowing can start again when another group is picked.
     */
    public List<BMSForm> allForms;
    public List<BMSMessageField> messageFields;
    public List<BMSFormField> formFields;
    public BmsFieldAdapter fieldAdapter;

    public TextInputLayout titleLayout;
    public TextInputEditText titleEdit;

    /**
     * Non-null only when viewing an existing message; it is read from the "message" argument.
     */
    public BMSMessage message;

    /**
     * Confirm handler of the group picker. It sets groupId, rebuilds forms from allForms and
     * resets the form picker. It also hides the field list, send button and title box, so a form
     * has to be picked again. For example, if allForms has group ids 2, 2 and 5 and group 2 is
     * picked, two forms remain unless the config hides one by name.
     */
    public DialogInterface.OnClickListener groupClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            ListView listView = ((AlertDialog) dialogInterface).getListView();
            if (i == AlertDialog.BUTTON_POSITIVE) {
                // The dialog holds only titles, so the checked position is turned back into a
                // group by matching its title. If two titles are equal, the first group wins.
                groupId = findGroupByTitle(BmsFragment.this, listView.getAdapter().getItem(listView.getCheckedItemPosition()).toString()).getId();
                groupText.setText(findGroupByTitle(BmsFragment.this, listView.getAdapter().getItem(listView.getCheckedItemPosition()).toString()).getTitle());
                if (groupId != -1) {
                    formLayout.setVisibility(View.VISIBLE);
                }
                forms = new ArrayList<>();
                if (allForms != null && !allForms.isEmpty()) {
                    for (BMSForm form : allForms) {
                        if (form.getGroupId() == groupId) {
                            Config config = App.configHelper.config;
                            // A null config hides nothing. Otherwise a form is skipped when the
                            // config reports its name as hidden.
                            if (config == null || !config.isHideBMSInclude(form.getName())) {
                                forms.add(form);
                            }
                        }
                    }
                }
                formText.setText(R.string.bms_form_hint_select);
                formLayout.setVisibility(View.VISIBLE);
                fieldList.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                titleEdit.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Confirm handler of the form picker. It uses the same title lookup, but against the narrowed
     * forms, then fetches the chosen form's fields.
     */
    public DialogInterface.OnClickListener formClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            ListView listView = ((AlertDialog) dialogInterface).getListView();
            if (i == AlertDialog.BUTTON_POSITIVE) {
                formId = findFormByTitle(BmsFragment.this, listView.getAdapter().getItem(listView.getCheckedItemPosition()).toString()).getId();
                formText.setText(findFormByTitle(BmsFragment.this, listView.getAdapter().getItem(listView.getCheckedItemPosition()).toString()).getTitle());
                loadFormFields(BmsFragment.this);
            }
        }
    };

    /**
     * Linear scan with equals. It returns the first group whose title matches, or null when none
     * does.
     */
    public static BMSGroup findGroupByTitle(BmsFragment fragment, String title) {
        for (BMSGroup g : fragment.groups) {
            if (g.getTitle().equals(title)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Searches only the current forms, not allForms, so only forms of the chosen group can match.
     */
    public static BMSForm findFormByTitle(BmsFragment fragment, String title) {
        for (BMSForm f : fragment.forms) {
            if (f.getTitle().equals(title)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bms;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BMSMessage является параметром только для просмотра сообщения BMS
        message = getArguments().getParcelable("message");

        // The lists start empty so the pickers and lookups have something to use before the forms
        // reply arrives.
        forms = new ArrayList<>();
        groups = new ArrayList<>();
        formFields = new ArrayList<>();
        // The reply goes to FormsLoadObserver, which uses views bound in onViewCreated.
        PaymentRepository.getInstance().sendRequestForResponse(RequestHelper.createBMSGetFormsRequest(3))
                .subscribe(new FormsLoadObserver(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BMSActivity) getActivity()).showProgress();

        // The picker rows are looked up through the activity rather than through this fragment's
        // view.
        groupLayout = (LinearLayout) getActivity().findViewById(R.id.bms_group_layout);
        groupText = (TextView) getActivity().findViewById(R.id.bms_group);
        TextView groupHint = (TextView) getActivity().findViewById(R.id.bms_group_hint);
        // Lists group titles in the order of groups and pre-checks the row whose id equals
        // groupId; with -1 no row is checked. The confirm button starts disabled.
        groupLayout.setOnClickListener(view1 -> {
            int checked = groupId;
            AlertDialog.Builder builder = new AlertDialog.Builder(BmsFragment.this.getActivity(),R.style.PB_AlertDialog_Base);
            CharSequence[] groupsList = new CharSequence[groups.size()];
            int i = 0;
            int ind = -1;
            for (BMSGroup g : groups) {
                groupsList[i] = g.getTitle();
                if (g.getId() == checked) {
                    ind = i;
                }
                i++;
            }
            builder.setSingleChoiceItems(groupsList, ind, new EnableConfirmListener(this));
            builder.setTitle(getString(R.string.bms_group_hint));
            builder.setNegativeButton(android.R.string.cancel, new DismissGroupDialogListener(this));
            builder.setPositiveButton(getString(R.string.word_set), groupClickListener);
            AlertDialog d = builder.show();
            // The dialog's buttons exist only after show(), so the button is fetched here and kept
            // on the fragment for the enable listener.
            confirmButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
            confirmButton.setEnabled(false);
        });
        groupText.setText(R.string.bms_group_hint_select);

        formLayout = (LinearLayout) getActivity().findViewById(R.id.bms_form_layout);
        formText = (TextView) getActivity().findViewById(R.id.bms_form);
        TextView formHint = (TextView) getActivity().findViewById(R.id.bms_form_hint);

        titleLayout = (TextInputLayout) view.findViewById(R.id.bms_title_message);

        titleEdit = (TextInputEditText) view.findViewById(R.id.bms_title_message_edit);
        // Limits the title to 150 characters.
        titleEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) });

        sendButton = (Button) view.findViewById(R.id.button_send_bms_message);

        // groupId is still -1 when the view is first made, so the form picker stays hidden until a
        // group is confirmed.
        if (groupId == -1) {
            formLayout.setVisibility(View.GONE);
        }
        // Form picker. Position i moves on for every form, so rows line up with forms, but only
        // forms whose direction is 1 get a title. For example, forms A (direction 1) and B
        // (direction 2) give the rows [A, empty].
        formLayout.setOnClickListener(view12 -> {
            int checked = formId;
            AlertDialog.Builder builder = new AlertDialog.Builder(BmsFragment.this.getActivity(),R.style.PB_AlertDialog_Base);
            CharSequence[] formsList = new CharSequence[forms.size()];
            int i = 0;
            int ind = -1;
            for (BMSForm g : forms) {
                if (g.getDerection() == 1) {
                    formsList[i] = g.getTitle();
                }
                if (g.getId() == checked) {
                    ind = i;
                }
                i++;
            }
            builder.setSingleChoiceItems(formsList, ind, new EnableFormConfirmListener(this));
            builder.setTitle(getString(R.string.bms_form_hint));
            builder.setNegativeButton(android.R.string.cancel, new DismissFormDialogListener(this));
            builder.setPositiveButton(getString(R.string.word_set), formClickListener);
            AlertDialog d = builder.show();
            confirmButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
            confirmButton.setEnabled(false);
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        TextView text = (TextView) view.findViewById(R.id.text);

        fieldList = view.findViewById(R.id.bms_field_list);
        fieldList.setLayoutManager(new LinearLayoutManager(getContext()));

        // This first adapter is replaced by a new one each time FormFieldsObserver receives
        // fields.
        fieldAdapter = new BmsFieldAdapter(getFragmentManager(), getContext());
        fieldList.setAdapter(fieldAdapter);
        fieldList.setNestedScrollingEnabled(false);

        sendButton.setVisibility(View.GONE);
        // The holders are read from the static BmsFieldAdapter.holders. Because of &&, validate is
        // not called on any holder after the first one that fails.
        sendButton.setOnClickListener(v -> {
            boolean isValid = true;
            for (BmsFieldAdapter.BaseFieldHolder bf : BmsFieldAdapter.holders) {
                isValid = isValid && bf.validate();
            }
            if (isValid) {
                ArrayList<BMSMessageField> listValues = new ArrayList<>();
                for (BmsFieldAdapter.BaseFieldHolder bf : BmsFieldAdapter.holders) {
                    listValues.add(bf.buildMessageField());
                }
                // The array is sized to the list so toArray fills it.
                BMSMessageField[] messageFields = new BMSMessageField[listValues.size()];
                listValues.toArray(messageFields);
                // Sends the field values, formId and title text. The reply goes to
                // SendMessageObserver.
                PaymentRepository.getInstance().sendRequestForResponse(RequestHelper.createBMSSendMessageRequest(messageFields, formId, titleEdit.getText().toString()))
                        .subscribe(new SendMessageObserver(this));
            }
        });

        // Hidden until the forms reply arrives; FormsLoadObserver shows it only when no message is
        // being viewed.
        groupLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches the fields of fragment.formId, so formId must be set before this is called. The
     * reply goes to FormFieldsObserver.
     */
    public static void loadFormFields(BmsFragment fragment) {
        PaymentRepository.getInstance().sendRequestForResponse(RequestHelper.createBMSFormFieldsRequest(fragment.formId))
                .subscribe(new FormFieldsObserver(fragment));
    }

}
