/*
 * Click handler that opens AccountActivity, passing the host activity's primaryAccount as the
 * Parcelable "account" extra. CardInfoFragment attaches it only once a primary account has been
 * chosen.
 */
package app.card.info;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.cynevel.elvimex.ui.accounts.AccountActivity;

public class AccountClickListener implements View.OnClickListener {

  public final CardInfoFragment fragment;

  public AccountClickListener(CardInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(fragment.activity, AccountActivity.class);
    intent.putExtra("account", (Parcelable) fragment.activity.primaryAccount);
    fragment.startActivity(intent);
  }
}
