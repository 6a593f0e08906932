package app.dialog.click;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;

public final class OpenDocumentTreeClickListener implements View.OnClickListener {
    public final OptionDialogFragment fragment;

    public OpenDocumentTreeClickListener(OptionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Fragment host = (Fragment) fragment;
        // The chosen folder comes back to this fragment's onActivityResult under request code 40,
        // so the handler there must check the same number.
        Intent intent1 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        // setFlags replaces any existing flags, so it has to come before addFlags.
        intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent1.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        host.startActivityForResult(intent1, 40);
    }


}
