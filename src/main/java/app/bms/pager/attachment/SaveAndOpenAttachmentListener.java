package app.bms.pager.attachment;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * For a file stored with a viewed message: writes its content (Base64 text, as the form sends it)
 * to a file under the row's shown name in the app's files, then opens that file.
 */
public class SaveAndOpenAttachmentListener implements View.OnClickListener {

    public final BmsFieldAdapter.FileFieldHolder holder;

    public SaveAndOpenAttachmentListener(BmsFieldAdapter.FileFieldHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.fileValue == null)
            return;
        Context context = v.getContext();
        // The shown name becomes the file name, so its extension decides the type the viewer is
        // asked for.
        String name = holder.fileNameView.getText().toString();
        File dir = context.getExternalFilesDir(null);
        // Falls back to the internal files dir when external storage is not available.
        File file = new File(dir != null ? dir : context.getFilesDir(), name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(Base64.decode(holder.fileValue, Base64.DEFAULT));
            } finally {
                out.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }
        int dot = name.lastIndexOf('.');
        String type = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1)) : null;
        OpenAttachmentListener.openFile(context, file, type);
    }
}
