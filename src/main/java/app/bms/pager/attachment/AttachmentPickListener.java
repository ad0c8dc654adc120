package app.bms.pager.attachment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;

/**
 * Opens the file picker for a file row. Without the storage permission it asks for it instead
 * (request 7); the picked file comes back to the activity as request 213, which finds the row by
 * BmsFieldAdapter.indexItemFile.
 */
public class AttachmentPickListener implements View.OnClickListener {

    public final BmsFieldAdapter.FileFieldHolder holder;
    public final int position;

    public AttachmentPickListener(BmsFieldAdapter.FileFieldHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Activity activity = (Activity) v.getContext();
        // Any value but 1 counts as not granted; the tap then only asks, and picking needs another
        // tap.
        if (BmsFieldAdapter.storagePermission != 1) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 7);
            return;
        }
        // Kept statically because the result of request 213 arrives in the activity, which uses it
        // to find this row.
        BmsFieldAdapter.indexItemFile = position;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, 213);
    }
}
