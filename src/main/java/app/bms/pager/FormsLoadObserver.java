/*
 * Handles the forms reply. It keeps type-1 forms, adds an "other" group when any direction-1 form
 * has group id 0, and then sets up the screen. When a message is being viewed, it hides both
 * pickers, makes the title read-only and loads the message form's fields. Otherwise it shows the
 * group picker.
 */
package app.bms.pager;

import android.view.View;

import com.cynevel.elvimex.api.model.BMSForm;
import com.cynevel.elvimex.api.model.BMSGetFormsResponse;
import com.cynevel.elvimex.api.model.BMSGroup;
import com.cynevel.elvimex.ui.bms.BMSActivity;

import io.reactivex.disposables.Disposable;

import io.reactivex.SingleObserver;

import java.util.ArrayList;

import ru.centrinvest.mobilebanking.R;

public class FormsLoadObserver implements SingleObserver {

    public final BmsFragment fragment;

    public FormsLoadObserver(BmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) { }
    
    @Override
    public void onSuccess(Object data) {
        BMSGetFormsResponse response = (BMSGetFormsResponse) data;
        fragment.groups = new ArrayList<>(response.getGroups());
        // forms and allForms are separate copies, so narrowing forms later leaves allForms whole.
        fragment.forms = new ArrayList<>(response.getFormsByType(1));
        // Тут нужно сохранить список все существующих форм
        fragment.allForms = new ArrayList<>(response.getFormsByType(1));

        // Формы без группы (groupId == 0) собираются в отдельную группу
        boolean hasOtherGroup = false;
        // For example, direction-1 forms with group ids 0 and 3 set the flag, because the first
        // one has no group.
        for (BMSForm f : fragment.forms) {
            if (f.getGroupId() == 0 && f.getDerection() == 1) {
                hasOtherGroup = true;
            }
        }
        if (hasOtherGroup) {
            // Both numbers are 0, so the new group's id is 0 and the group confirm handler keeps
            // the forms whose group id is 0.
            fragment.groups.add(new BMSGroup(0, 0, fragment.getString(R.string.bms_group_other)));
        }

        fragment.sendButton.setVisibility(View.GONE);
        fragment.titleEdit.setVisibility(View.GONE);

        // Viewing mode. Removing the key listener makes the title read-only, and formId is taken
        // from the message so loadFormFields fetches that form.
        if (fragment.message != null) {
            fragment.groupLayout.setVisibility(View.GONE);
            fragment.formLayout.setVisibility(View.GONE);
            fragment.titleLayout.setVisibility(View.VISIBLE);
            fragment.titleEdit.setClickable(false);
            fragment.titleLayout.setClickable(false);
            fragment.titleEdit.setKeyListener(null);
            fragment.titleEdit.setText(fragment.message.getTitle());
            fragment.formId = fragment.message.getFormId();
            fragment.sendButton.setVisibility(View.GONE);
            BmsFragment.loadFormFields(fragment);
        } else {
            // Writing mode: the group picker is shown and the title box waits until a form is
            // chosen.
            fragment.groupLayout.setVisibility(View.VISIBLE);
            fragment.titleEdit.setVisibility(View.GONE);
        }
        ((BMSActivity)fragment.getActivity()).hideProgress();
    }

    @Override
    public void onError(Throwable error) {
        ((BMSActivity)fragment.getActivity()).hideProgress();
        // On failure the group picker stays hidden, so nothing can be chosen.
        error.printStackTrace();
    }
}
