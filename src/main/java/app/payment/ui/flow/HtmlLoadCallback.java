/*
 * Receives the result of an HTML load for a TransactionConfirmationFragment and shows it in that
 * fragment's web view, or shows an error text if the load fails. The Retrofit response body is
 * wrapped in a minimal HTML page with a fixed viewport before it is loaded. Both outcomes hide the
 * fragment's progress bar first.
 */
package app.payment.ui.flow;

import android.view.View;
import android.webkit.WebSettings;

import com.cynevel.elvimex.App;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import ru.centrinvest.mobilebanking.R;

public class HtmlLoadCallback implements SingleObserver {

    public final TransactionConfirmationFragment fragment;

    public HtmlLoadCallback(TransactionConfirmationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Adds the subscription to the fragment's disposables so it can be disposed together with
        // the fragment's other work.
        fragment.disposables.add(d);
    }

    @Override
    public void onSuccess(Object o) {
        retrofit2.Response response = (retrofit2.Response) o;
        fragment.progressBar.setVisibility(View.GONE);

        // The settings are applied before loading so the page opens zoomable and scaled to the
        // 750-pixel-wide viewport declared in the head.
        WebSettings settings = fragment.binding.webviewWeb.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        String headStr = "<!DOCTYPE html><html><head>" +
                "<meta charset=\"utf-8\" />" +
                "<meta name=\"viewport\" content=\"width=750,user-scalable=yes\" />" +
                "</head><body class=\"body\">";
        String endStr = "</body></html>";

        String mimeType = "text/html";
        // The body is inserted as it is between the head and the closing tags; a null body would
        // become the text null.
        String html = headStr + response.body() + endStr;
        // Passed as text with its charset, so '#' and '%' in the page are not read as URL syntax
        // and non-ASCII text is not misread.
        fragment.binding.webviewWeb.loadDataWithBaseURL(null, html, mimeType, "utf-8", null);
    }

    @Override
    public void onError(Throwable e) {
        fragment.progressBar.setVisibility(View.GONE);
        // The error path leaves the web view alone and only swaps the spinner for the message
        // text.
        fragment.informationText.setText(App.instance.getString(R.string.transfer_confirmation_error_load_by_requisites_order));
        fragment.informationText.setVisibility(View.VISIBLE);
    }
}
