package com.cynevel.elvimex.ui.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.cynevel.elvimex.App;
import com.cynevel.elvimex.api.model.config.Config;
import com.cynevel.elvimex.api.model.config.DenyWorkWithoutPhonePermission;
import com.cynevel.elvimex.api.model.config.Messages;

import ru.centrinvest.mobilebanking.R;

/**
 * Shown instead of the login when the configuration denies work without the phone-state
 * permission and it is not granted. It explains why (the configuration's text for the current
 * language) and asks for the permission again; once granted the app starts over from the splash
 * screen.
 */
public class RequestPhonePermissionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_phone_permission);

        Config config = App.vendorCache.config;
        // The cache may hold no configuration yet, and it may deny nothing for this case; each
        // missing level gives null instead of failing, so the layout's own texts stay.
        DenyWorkWithoutPhonePermission deny = config != null ? config.getDenyWorkWithoutPhonePermissionConfig() : null;
        Messages messages = deny != null ? deny.getMessages(getString(R.string.config_locale)) : null;
        // Without a text for this language the layout's own texts stay.
        if (messages != null) {
            if (messages.getTitle() != null)
                ((TextView) findViewById(R.id.phone_permission_title)).setText(messages.getTitle());
            if (messages.getText() != null)
                ((TextView) findViewById(R.id.phone_permission_text)).setText(messages.getText());
        }

        // Request code 14 must match the check in onRequestPermissionsResult, or a grant is never
        // acted on.
        findViewById(R.id.phone_permission_btn).setOnClickListener(v ->
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 14));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted and counts as not granted; on a
        // refusal this screen stays, so the button can ask again.
        if (requestCode == 14 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, SplashScreenActivity.class);
            // Clearing the task removes this screen and everything under it, so the splash screen
            // runs its checks from a fresh start.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
