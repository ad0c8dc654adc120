/*
 * Shows fingerprint sign-in status as one text line with an icon, and reacts to FingerprintHelper
 * callbacks by switching between Ready, Failed, Error and Success. Failed, help and most error
 * callbacks show their message, then a posted runnable returns the line to Ready after 1.5 s. A
 * lockout error instead waits 30 s and then asks the retry listener to restart scanning. Once
 * onSucceeded sets authenticated, both runnables return early, so a pending reset cannot overwrite
 * the success state.
 */
package com.cynevel.elvimex.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.fingerprint.FingerprintManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fingerprint.auth.FingerprintHelper;


import ru.centrinvest.mobilebanking.R;

/**
 * Нестандартный виджет отображения статуса входа в приложение по отпечатку пальца
 * <p>
 * Параметризуется режимом выравнивания: 1 - по началу, 2 - по центру
 */
public class FingerprintView extends RelativeLayout implements FingerprintHelper.Callback {
    public TextView statusView;

    public FingerprintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FingerprintView);
        // Alignment mode from the attribute, defaulting to 1; values other than 1 and 2 keep the
        // layout's default gravity.
        mode = a.getInteger(0, 1);
        a.recycle();

        switch (mode) {
            case 1: setGravity(Gravity.START | Gravity.CENTER_VERTICAL); break;
            case 2: setGravity(Gravity.CENTER); break;
        }
        // Vertical padding of 10 dp converted to pixels with the screen density, for example 30 px
        // at density 3.
        int p = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(0, p, 0, p);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.layout_fingerprint_view, this);

        statusView = (TextView) findViewById(R.id.fingerprint_view_status);

        // Starts in Ready so the prompt shows before any callback arrives.
        setState(FingerprintState.Ready, null);

        if(mode == 2) {
            // Centred mode adds a 20 dp start margin before the status text, for example 40 px at
            // density 2.
            int dp5 = (int) (20 * getContext().getResources().getDisplayMetrics().density);
            LayoutParams p2 = (LayoutParams) statusView.getLayoutParams();
            p2.setMarginStart(dp5);
        }
    }

    public int mode;

    public enum FingerprintState {
        /**
         * Готовность отпечатка к сканированию
         */
        Ready,
        /**
         * Успешное сканирование отпечатка
         */
        Success,
        /**
         * Сканирование не распознано
         */
        Failed,
        /**
         * Ошибка сканирования
         */
        Error
    }

    /**
     * Set only by onSucceeded and never cleared here; volatile makes the write visible to any
     * thread that reads it.
     */
    public volatile boolean authenticated = false;

    public void setState(FingerprintState state, String errorString) {
        switch (state) {
            case Ready:
                statusView.setText(getResources().getString(R.string.fingerprint_touch));
                statusView.setTextColor(statusView.getResources().getColor(R.color.fingerprint_hint_color));
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fingerprint, 0, 0, 0);
                break;
            case Error:
                statusView.setText(errorString);
                statusView.setTextColor(statusView.getResources().getColor(R.color.fingerprint_warning_color));
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fingerprint_error, 0, 0, 0);
                break;
            case Failed:
                statusView.setText(getResources().getString(R.string.fingerprint_not_recognized));
                statusView.setTextColor(statusView.getResources().getColor(R.color.fingerprint_warning_color));
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fingerprint_error, 0, 0, 0);
                break;
            case Success:
                statusView.setText(getResources().getString(R.string.fingerprint_succeed));
                statusView.setTextColor(statusView.getResources().getColor(R.color.fingerprint_success_color));
                statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fingerprint_success, 0, 0, 0);
                break;
        }
    }

    /**
     * Posted after transient messages; does nothing once authentication has succeeded, so a late
     * reset cannot replace the success text.
     */
    public Runnable resetStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (authenticated)
                return;
            setState(FingerprintState.Ready, null);
        }
    };

    /**
     * Posted after a lockout; besides resetting the text it asks the retry listener to start
     * scanning again.
     */
    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (authenticated)
                return;
            setState(FingerprintState.Ready, null);
            if (retryListener != null) {
                retryListener.onRetry();
            }
        }
    };

    @Override
    public void onError(final int errMsgId, final String errString) {
        // Cancellation produces no message at all.
        if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            setState(FingerprintState.Error, errString);
            // The pending reset is removed first so only the newest delay counts; two errors 1 s
            // apart reset 1.5 s after the second.
            statusView.removeCallbacks(resetStatusRunnable);
            // A lockout keeps the error on screen for 30 s and then retries instead of only
            // resetting.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                statusView.removeCallbacks(retryRunnable);
                statusView.postDelayed(retryRunnable, 30000);
                return;
            }
            statusView.postDelayed(resetStatusRunnable, 1500);
        }
    }

    @Override
    public void onHelp(final int helpMsgId, final String helpString) {
        // Help messages reuse the Error look but clear after 1.5 s like a failure.
        setState(FingerprintState.Error, helpString);
        statusView.removeCallbacks(resetStatusRunnable);
        statusView.postDelayed(resetStatusRunnable, 1500);
    }

    @Override
    public void onFailed() {
        setState(FingerprintState.Failed, null);
        statusView.removeCallbacks(resetStatusRunnable);
        statusView.postDelayed(resetStatusRunnable, 1500);
    }

    @Override
    public void onSucceeded(FingerprintManager.AuthenticationResult result) {
        // The flag is set before the UI update so any runnable already posted returns early.
        authenticated = true;
        setState(FingerprintState.Success, null);
        if (authenticationListener != null) {
            authenticationListener.onAuthenticated();
        }
    }

    public interface AuthenticationListener {
        void onAuthenticated();
    }

    public interface RetryListener {
        void onRetry();
    }

    public AuthenticationListener authenticationListener;
    public RetryListener retryListener;

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    /**
     * Stores the listener that retryRunnable calls after the lockout delay.
     */
    public void setFingerPrintStarter(RetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
