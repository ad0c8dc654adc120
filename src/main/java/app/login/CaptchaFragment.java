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

import h.f.a.a;
import h.i.a.e;
import h.i.a.t;

import java.lang.ref.WeakReference;

import ru.centrinvest.mobilebanking.R;

public class CaptchaFragment extends BaseFragment {

    public t captchaLoader;
    public View refreshButton;
    public ObjectAnimator rotationAnimator;
    public ImageView captchaImage;
    public Button captchaButton;
    public TitleEditView captchaEdit;

    public interface OnCaptchaEnteredListener {
        void onCaptchaEntered(String captcha);
    }

    public OnCaptchaEnteredListener listener;

    @Override
    public void a(Context context) {
        super.a(context);
        // Only a host that implements the listener receives entered captchas; otherwise the submit
        // button does nothing.
        if (context instanceof OnCaptchaEnteredListener) {
            listener = (OnCaptchaEnteredListener) context;
        }
    }

    @Override
    public void G() {
        // Detaches the image view from the loader and drops the host listener when the view goes
        // away.
        captchaLoader.a(captchaImage);
        this.listener = null;
        // mark the lifecycle callback as called
        F = true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_captcha;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        captchaImage = (ImageView) view.findViewById(R.id.captcha_img);
        captchaButton = (Button) view.findViewById(R.id.captcha_btn);
        captchaEdit = (TitleEditView) view.findViewById(R.id.captcha_edit);
        refreshButton = view.findViewById(R.id.captcha_refresh);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button stays disabled until the load callback re-enables it,
                // preventing overlapping reloads.
                refreshButton.setEnabled(false);
                if (rotationAnimator != null) {
                    // Ending the previous animator first avoids two animators rotating the same
                    // view.
                    rotationAnimator.end();
                }
                rotationAnimator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0f, 360f);
                rotationAnimator.setDuration(500);
                // Spins indefinitely; CaptchaCallback stops it by setting the repeat count to 0,
                // letting the current turn finish.
                rotationAnimator.setRepeatCount(Animation.INFINITE);
                rotationAnimator.start();
                loadCaptcha();
            }
        });

        j().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        // mark the lifecycle callback as called
        F = true;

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
            t.b config = new t.b(j());
            config.a(new a(App.httpManager.getOkHttpClient()));
            captchaLoader = config.a();
        }
        String url = App.paymentRegistry.baseUrl + "trancaptcha?w=";
        // The current time makes each request URL unique so a fresh captcha is fetched rather than
        // a cached image.
        url += String.valueOf(System.currentTimeMillis());
        captchaLoader.a(url)
                .a(captchaImage, new CaptchaCallback(this));
    }


    public static class CaptchaCallback implements e {
        /**
         * Held weakly so a late load callback does not keep a destroyed fragment alive; a cleared
         * reference is ignored.
         */
        public WeakReference<CaptchaFragment> captchaFragmentRef;

        public CaptchaCallback(CaptchaFragment fragment) {
            this.captchaFragmentRef = new WeakReference<>(fragment);
        }

        public final void a() {
            CaptchaFragment fragment = captchaFragmentRef.get();
            if (fragment != null) {
                if (fragment.rotationAnimator != null && fragment.rotationAnimator.isRunning()) {
                    fragment.rotationAnimator.setRepeatCount(0);
                }
                fragment.refreshButton.setEnabled(true);
            }
        }
    }

}
