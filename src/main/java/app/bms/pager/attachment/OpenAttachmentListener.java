package app.bms.pager.attachment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Shows the file picked for a file row, in whatever app the device has for its type.
 */
public class OpenAttachmentListener implements View.OnClickListener {

    public final BmsFieldAdapter.FileFieldHolder holder;

    public OpenAttachmentListener(BmsFieldAdapter.FileFieldHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // With no file picked yet the tap does nothing.
        if (holder.fileUri == null)
            return;
        // The extension is lowercased for the MIME lookup; a missing or unknown extension leaves
        // the type null.
        String type = holder.fileExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(holder.fileExtension.toLowerCase()) : null;
        openFile(v.getContext(), new File(holder.fileUri), type);
    }

    /** Shows the file in whatever app the device has for the type (any type when null). */
    static void openFile(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
