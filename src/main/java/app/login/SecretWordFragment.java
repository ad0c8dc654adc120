/*
 * Asks the user for the secret-word letters at the positions given in the "secret_word_positions"
 * argument. There is one single-character field per position. Entered letters are kept in a
 * StringSparseArray keyed by position value, and that array survives recreation through the saved
 * state. The next button becomes enabled only once every position has a non-empty letter. Pressing
 * it hands the letters to the host activity if the host implements SecretWordListener.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cynevel.elvimex.api.model.SecretWordPosition;
import com.cynevel.elvimex.common.StringSparseArray;
import com.cynevel.elvimex.ui.widgets.TitleEditView;

import app.ui.base.BaseFragment;
import app.ui.widgets.EmptyTextWatcher;

import app.util2.AppUtils;
import java.util.List;

import ru.centrinvest.mobilebanking.R;

public class SecretWordFragment extends BaseFragment {
    public ViewGroup container;
    public Button nextButton;

    public List<SecretWordPosition> secretWordPositions;
    /**
     * Every position is put in with "" up front, so the all-entered scan sees a key for each
     * position even before typing.
     */
    public StringSparseArray letters = new StringSparseArray();

    public SecretWordListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_secret_word;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            secretWordPositions = arguments.getParcelableArrayList("secret_word_positions");
            // The empty letters are built only on a fresh start. After recreation, the saved array
            // replaces them below.
            if (savedInstanceState == null) {
                letters = new StringSparseArray(secretWordPositions.size());
                for (SecretWordPosition position : secretWordPositions) {
                    letters.put(position.getValue(), "");
                }
            }
        }
        if (savedInstanceState != null) {
            letters = savedInstanceState.getParcelable("secret_letters_bundle");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves this null, so pressing next then
        // only disables the button.
        if (context instanceof SecretWordListener) {
            listener = (SecretWordListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no reference to the detached activity.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so container and nextButton are already set here.
        for (SecretWordPosition position : secretWordPositions) {
            TitleEditView editView = (TitleEditView) View.inflate(getContext(),
                    R.layout.item_title_edit, null);
            editView.setTitle(getString(R.string.login_secret_word_title_format, new Object[]{position}));
            // The length filter limits each field to one character.
            editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

            final SecretWordPosition finalPosition = position;
            EmptyTextWatcher emptyTextWatcher = new EmptyTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit stores the new text and rescans all positions. For example, with
                    // positions 2 and 5, "a" at 2 and "" at 5 the button stays disabled, and
                    // typing "b" at 5 enables it.
                    letters.put(finalPosition.getValue(), s.toString());
                    boolean isAllLettersEntered = true;
                    for (int i = 0; i < letters.size(); i++) {
                        String letter = letters.valueAt(i);
                        if (TextUtils.isEmpty(letter)) {
                            isAllLettersEntered = false;
                            break;
                        }
                    }
                    nextButton.setEnabled(isAllLettersEntered);
                }
            };
            // The watcher is attached before setValue restores any saved letter.
            editView.valueView.addTextChangedListener(emptyTextWatcher);
            editView.setValue(letters.get(finalPosition.getValue()));
            // Inserting before the last child keeps that existing child after all the fields, and
            // the fields appear in position order.
            container.addView(editView, container.getChildCount() - 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = (ViewGroup) view.findViewById(R.id.secret_word_container);
        nextButton = (Button) view.findViewById(R.id.secret_word_next_btn);
        nextButton.setOnClickListener(v -> {
            // Disabled on press to block repeated submits. Any later edit that leaves all letters
            // filled enables it again.
            nextButton.setEnabled(false);
            if (listener != null) {
                AppUtils.hideKeyboard(getActivity());
                listener.onSubmit(letters);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The letters are saved so that onCreate can restore them after recreation.
        outState.putParcelable("secret_letters_bundle", letters);
    }

    public interface SecretWordListener {
        void onSubmit(StringSparseArray letters);
    }
}
