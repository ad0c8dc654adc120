/*
 * Shows a captcha image fetched over HTTP and hands the typed answer to the host activity when the
 * host implements OnCaptchaEnteredListener. The first load starts once the activity is created.
 * Each tap on the refresh control loads a fresh image, and the control spins disabled until
 * Picasso reports success or failure through CaptchaCallback. The Picasso instance is built lazily
 * on the app's OkHttp client, and pending loads into the image are cancelled on detach.
 */
package app.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import app.ui.base.BaseFragment;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.ui.widgets.TitleEditView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

import ru.centrinvest.mobilebanking.R;

public class CaptchaFragment extends BaseFragment {

    public Picasso captchaLoader;
    public View refreshButton;
    /**
     * Kept so a new refresh can end the previous spin and the load callback can wind it down.
     */
    public ObjectAnimator rotationAnimator;
    public ImageView captchaImage;
    public Button captchaButton;
    public TitleEditView captchaEdit;

    public interface OnCaptchaEnteredListener {
        void onCaptchaEntered(String captcha);
    }

    /**
     * Stays null when the host does not implement the interface, and then submitting does nothing.
     */
    public OnCaptchaEnteredListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCaptchaEnteredListener) {
            listener = (OnCaptchaEnteredListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Cancels any pending load into captchaImage so Picasso does not deliver into this
        // fragment's view after it is detached.
        captchaLoader.cancelRequest(captchaImage);
        this.listener = null;
        // mark the lifecycle callback as called
        super.onDetach();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_captcha;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        captchaImage = (ImageView) view.findViewById(R.id.captcha_img);
        captchaButton = (Button) view.findViewById(R.id.captcha_btn);
        captchaEdit = (TitleEditView) view.findViewById(R.id.captcha_edit);
        refreshButton = view.findViewById(R.id.captcha_refresh);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so taps cannot start overlapping loads; CaptchaCallback re-enables it
                // when the load ends either way.
                refreshButton.setEnabled(false);
                if (rotationAnimator != null) {
                    rotationAnimator.end();
                }
                rotationAnimator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0f, 360f);
                rotationAnimator.setDuration(500);
                // Infinite repeat keeps a 500 ms turn going until the callback sets the repeat
                // count to 0.
                rotationAnimator.setRepeatCount(Animation.INFINITE);
                rotationAnimator.start();
                loadCaptcha();
            }
        });

        // Asks for the keyboard to stay visible while this screen is up, so the user can type the
        // code straight away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mark the lifecycle callback as called
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so captchaImage and refreshButton are already bound when the
        // load and its callback use them.
        loadCaptcha();

        captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCaptchaEntered(captchaEdit.getValue().toString());
                }
            }
        });
    }

    public final void loadCaptcha() {
        if (captchaLoader == null) {
            // Built once with the app's OkHttp client, so captcha requests go through the same
            // HTTP setup as the rest of the app.
            Picasso.Builder config = new Picasso.Builder(getActivity());
            config.downloader(new OkHttp3Downloader(App.httpManager.getOkHttpClient()));
            captchaLoader = config.build();
        }
        String url = App.paymentRegistry.baseUrl + "trancaptcha?w=";
        // The current time makes every URL unique, for example "trancaptcha?w=" plus the
        // millisecond count, so no cached earlier image is shown.
        url += String.valueOf(System.currentTimeMillis());
        captchaLoader.load(url)
                .into(captchaImage, new CaptchaCallback(this));
    }


    /**
     * Static and holding only a weak reference, so a pending request does not keep a discarded
     * fragment alive; a cleared reference makes the callback do nothing.
     */
    public static class CaptchaCallback implements Callback {
        public WeakReference<CaptchaFragment> captchaFragmentRef;

        public CaptchaCallback(CaptchaFragment fragment) {
            this.captchaFragmentRef = new WeakReference<>(fragment);
        }

        public final void onSuccess() {
            CaptchaFragment fragment = captchaFragmentRef.get();
            if (fragment != null) {
                if (fragment.rotationAnimator != null && fragment.rotationAnimator.isRunning()) {
                    // A repeat count of 0 lets the current turn finish instead of snapping the
                    // icon back mid-rotation.
                    fragment.rotationAnimator.setRepeatCount(0);
                }
                fragment.refreshButton.setEnabled(true);
            }
        }

        // a failed load ends the refresh the same way
        @Override
        public void onError() {
            onSuccess();
        }
    }

}
