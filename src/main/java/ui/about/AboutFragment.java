/*
 * Shows a label with the installed version added to it, and a WebView that loads an About.html
 * page derived from the registry's help URL. The client's callbacks share one statusCode field.
 * The view is shown only if the page loads without network or HTTP errors and without a title
 * containing "404". Every link tapped in the page goes to another app.
 */
package ui.about;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevel.elvimex.App;

import app.ui.base.BaseFragment;
import app.util2.AppUtils;
import ru.centrinvest.mobilebanking.R;

public class AboutFragment extends BaseFragment {

    /**
     * Assigned in onViewCreated and filled in onActivityCreated, which the fragment lifecycle
     * calls later.
     */
    public TextView appNameVersionView;

    // Appends the installed version name and code to the app name label.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays empty if the package lookup fails, so the label then gains only a trailing space.
        String appVersionName = "";
        try {
            PackageInfo pInfo = App.instance.getPackageManager()
                    .getPackageInfo(App.instance.getPackageName(), 0);

            int appVersionCode = pInfo.versionCode;
            // versionName "2.1" with versionCode 34 gives "2.1 (34)", appended as " 2.1 (34)".
            appVersionName = pInfo.versionName + " (" + appVersionCode + ")";
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        appNameVersionView.append(" " + appVersionName);
    }

    @Override
    public String getTitle() {
        return getString(R.string.navigation_drawer_about_app);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils.clearWebViewData(getContext());

        appNameVersionView = (TextView) view.findViewById(R.id.about_app_name_version);

        final WebView wv = (WebView) view.findViewById(R.id.about_WebView);
        String pathToHelp = App.paymentRegistry.helpUrl;
        // Swaps the file name in the help URL, so "help/PBConfiguration.xml" becomes
        // "help/About.html"; every occurrence is replaced, and a URL without that name is used
        // unchanged.
        final String aboutUrl = pathToHelp.replace("PBConfiguration.xml", "About.html");
        wv.setWebViewClient(new WebViewClient() {

            // Starts at 200 and changes only when an error callback matches aboutUrl; it is never
            // reset, so this client will not show the page again.
            int statusCode = 200;

            @Override
            public void onPageFinished(WebView view, String url) {
                // The only place the view is made visible. No error may have been recorded, the
                // finished URL must equal aboutUrl exactly, and the title must not contain "404".
                if (statusCode == 200 &&
                        url.equals(aboutUrl) && !view.getTitle().contains("404")) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (failingUrl.equals(aboutUrl)) {
                    view.setVisibility(View.GONE);
                    // WebViewClient error codes are never 200, so onPageFinished will not show the
                    // view.
                    statusCode = errorCode;
                }
            }


            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // This variant also reports failures of sub-resources, so the URL check stops a
                // failed image or script from hiding the page.
                if (request.getUrl().toString().equals(aboutUrl)) {
                    view.setVisibility(View.GONE);
                    statusCode = error.getErrorCode();
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (request.getUrl().toString().equals(aboutUrl)) {
                    view.setVisibility(View.GONE);
                    // onReceivedHttpError fires for status codes of 400 and above, such as 404 or
                    // 500, so the view stays hidden.
                    statusCode = errorResponse.getStatusCode();
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String scheme = request.getUrl().getScheme();
                // Matches the scheme exactly, so a tel link opens the dialer only if some app
                // handles ACTION_DIAL; otherwise a short toast is shown.
                if (scheme != null && scheme.equals("tel")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, request.getUrl());
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                        startActivity(intent);
                    else
                        Toast.makeText(getActivity(), R.string.no_such_app, Toast.LENGTH_SHORT).show();
                    return true;
                } else if (scheme != null && scheme.equals("mailto")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, request.getUrl());
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_email)));
                    else
                        Toast.makeText(getActivity(), R.string.no_such_app, Toast.LENGTH_SHORT).show();
                    return true;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                startActivity(intent);
                // Returning true on every path means the WebView itself never navigates away from
                // the about page.
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // String overload of the same routing, matched by URL prefix instead of scheme.
                if (url != null && url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                        startActivity(intent);
                    else
                        Toast.makeText(getActivity(), R.string.no_such_app, Toast.LENGTH_SHORT).show();
                    return true;
                } else if (url != null && url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_email)));
                    else
                        Toast.makeText(getActivity(), R.string.no_such_app, Toast.LENGTH_SHORT).show();
                    return true;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });
        // Passing true also drops disk-cached files, so the page is fetched again on each visit.
        wv.clearCache(true);
        wv.setBackgroundColor(getResources().getColor(R.color.window_background));
        // Overview mode with a wide viewport zooms the page out to fit the screen width.
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        // The load comes after the client is installed, so the callbacks above see errors and link
        // taps from the first load.
        wv.loadUrl(aboutUrl);
    }

}
