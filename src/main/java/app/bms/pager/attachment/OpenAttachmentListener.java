package app.bms.pager.attachment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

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
        if (holder.fileUri == null)
            return;
        String type = holder.fileExtension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(holder.fileExtension.toLowerCase()) : null;
        openFile(v.getContext(), new File(holder.fileUri), type);
    }

    /**
     * Shows the file in whatever app the device has for the type (any type when null), through a
     * content link of the app's FileProvider (a file link throws on Android 7 and later); a file
     * outside the provider's folders (res/xml/receipt_paths.xml) is not shown.
     */
    static void openFile(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            intent.setDataAndType(FileProvider.getUriForFile(context, "ru.centrinvest.mobilebanking", file), type != null ? type : "*/*");
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
