/*
 * Runnable, posted with a delay by LoginFragment, that smoothly scrolls its pager to page index 1,
 * the PIN page.
 */
package app.login;

public class LoginPageScrollRunnable implements Runnable {
    public final LoginFragment fragment;

    @Override
    public void run() {
        fragment.pager.setCurrentItem(1, true);
    }

    public LoginPageScrollRunnable(LoginFragment fragment) {
        this.fragment = fragment;
    }
}
