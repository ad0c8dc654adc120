/*
 * Hosts a BmsFragment form for the BMSMessage passed in the launching intent, and feeds it results
 * that arrive at the activity. A picked file comes back through onActivityResult. It is read,
 * Base64-encoded and written into the file-field row at the adapter position held in
 * BmsFieldAdapter.indexItemFile, and that row is then validated and redrawn. Storage-permission
 * answers update the shared static BmsFieldAdapter.storagePermission flag, and the list is redrawn
 * only when that flag changes. The fragment reference is saved and restored across recreation so
 * these callbacks keep reaching the fragment shown on screen.
 */
package com.cynevel.elvimex.ui.bms;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64OutputStream;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynevel.elvimex.api.model.BMSMessage;

import app.ui.base.SingleFragmentActivity;
import app.bms.pager.BmsFragment;
import app.bms.pager.attachment.BmsFieldAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ru.centrinvest.mobilebanking.R;

public class BMSActivity extends SingleFragmentActivity {

    public BMSMessage message;
    public BmsFragment fragment;

    /**
     * Keeps the created fragment in a field because onActivityResult and
     * onRequestPermissionsResult reach the form's adapter and list through it.
     */
    @Override
    public Fragment createFragment() {
        message = getIntent().getParcelableExtra("bms_message");

        BmsFragment messageFragment = new BmsFragment();
        Bundle args = new Bundle();
        args.putParcelable("message", message);
        messageFragment.setArguments(args);
        fragment = messageFragment;
        return messageFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 213 with RESULT_OK is handled; other codes and cancelled results leave
        // the form untouched.
        if (requestCode == 213 && resultCode == RESULT_OK) {
            String uri = data.getData().getPath();
            RecyclerView.Adapter adapter = fragment.fieldAdapter;
            System.out.println("indexItemFile=" + BmsFieldAdapter.indexItemFile);
            // indexItemFile is static state set by the adapter, with -1 meaning no row is waiting
            // for a file; the row at that position must also currently be bound as a
            // FileFieldHolder, otherwise nothing is read.
            int index = BmsFieldAdapter.indexItemFile;
            if (index != -1 && fragment.fieldList.findViewHolderForAdapterPosition(index) instanceof BmsFieldAdapter.FileFieldHolder) {
                BmsFieldAdapter.FileFieldHolder fileField =
                        (BmsFieldAdapter.FileFieldHolder) fragment.fieldList.findViewHolderForAdapterPosition(BmsFieldAdapter.indexItemFile);
                try {
                    fileField.fileUri = uri;
                    File file = new File(uri);
                    InputStream stream = new FileInputStream(file.getAbsolutePath());
                    // Copies the file in 8 KB chunks through the Base64 encoder, so the whole file
                    // ends up as encoded text held in memory.
                    byte[] buffer = new byte[8192];
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // The file content is stored in the field as Base64 text
                    Base64OutputStream base64Output = new Base64OutputStream(output, 0);
                    try {
                        while (true) {
                            int read = stream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            base64Output.write(buffer, 0, read);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    stream.close();
                    // Closing the Base64 stream flushes the last partial group and its padding
                    // into output, so output must be read only after this call.
                    base64Output.close();
                    fileField.fileValue = output.toString();
                    // The extension is everything after the last dot, e.g.
                    // "/storage/doc/report.pdf" gives "pdf"; with no dot, lastIndexOf returns -1
                    // and the whole path is taken.
                    if (uri != null && uri.trim().length() != 0) {
                        fileField.fileExtension = uri.substring(uri.lastIndexOf('.') + 1);
                    }
                    fileField.validate();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                adapter.notifyItemChanged(BmsFieldAdapter.indexItemFile);
            }
            // Redraws the whole list even when no file row was updated.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 7: {
                // If request is cancelled, the result arrays are empty.
                // The fields are refreshed only when the stored permission state changes.
                RecyclerView.Adapter adapter;
                // storagePermission holds 1 after a grant and 0 after a denial or cancellation;
                // when the value would not change, the method returns early and skips the redraw.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adapter = fragment.fieldAdapter;
                    if (BmsFieldAdapter.storagePermission == 1) {
                        return;
                    }
                    BmsFieldAdapter.storagePermission = 1;
                } else {
                    adapter = fragment.fieldAdapter;
                    if (BmsFieldAdapter.storagePermission == 0) {
                        return;
                    }
                    BmsFieldAdapter.storagePermission = 0;
                }
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.bms_title_form);
        // After recreation the fragment manager brings back the fragment itself, so the field is
        // pointed at that instance under the "fragment" key written by onSaveInstanceState.
        if (savedInstanceState != null) {
            fragment = (BmsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "fragment");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whichever fragment sits in R.id.content so onCreate can look it up again.
        getSupportFragmentManager().putFragment(outState, "fragment", getSupportFragmentManager().findFragmentById(R.id.content));
    }
}
