package app.dialog.click;

import android.content.Intent;
import android.view.View;

import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;

public final class OpenDocumentTreeClickListener implements View.OnClickListener {
    public final OptionDialogFragment fragment;

    public OpenDocumentTreeClickListener(OptionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The chosen folder comes back to this fragment's onActivityResult under
        // OPEN_DOCUMENT_REQUEST_CODE, so the handler there must check the same code.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // setFlags replaces any existing flags, so it has to come before addFlags.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        fragment.startActivityForResult(intent, OptionDialogFragment.OPEN_DOCUMENT_REQUEST_CODE);
    }


}
