/*
 * An AccountInfoFragment subclass that adds no members of its own.
 */
package app.accountinfo;

public class AccountFragment extends AccountInfoFragment {

}
