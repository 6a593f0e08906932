/*
 * Shows a modal dialog where the user picks an output folder, sample rate, bitrate, channel count,
 * genre and tag text for a list of AVData items. On Convert it fills ExecutionService's static
 * messages list with command-line style audio and metadata options, dismisses itself and passes
 * the items to a DialogListener. onCreateDialog inflates the view and stores it in parent, and
 * onActivityCreated then wires it through setLayout once the items and listener are known. The
 * chosen folder is a document tree URI saved under "directoryUri" in the "App" preferences.
 * onActivityResult writes that key, and setLayout and getDownloadDir read and check it.
 */
package com.welronor.mp3converter.videotomp3.dialog;

import app.dialog.click.OptionDialogClickListener;
import app.dialog.click.OpenDocumentTreeClickListener;
import app.dialog.click.ShowInfoClickListener;
import app.helper.AppPrefs;
import app.helper.AppUtils;
import app.helper.FileUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welronor.mp3converter.videotomp3.R;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.service.ExecutionService;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class OptionDialogFragment extends DialogFragment{



    /**
     * Shows either a real filesystem path or, when none can be resolved, the raw text of the
     * folder URI.
     */
    private TextInputEditText inputTextFieldLocation;
    private TextInputLayout outlinedTextFieldTitle;
    private TextInputLayout outlinedTextFieldArtist;
    private TextInputLayout outlinedTextFieldAlbum;
    private TextInputLayout outlinedTextFieldTrack;
    private TextInputLayout outlinedTextFieldYear;

    /**
     * Holds the genre text rather than its position, and setLayout always seeds it with the first
     * genre.
     */
    private String selectedGenre;

    /**
     * Dropdown positions, not values. Position 0 means no option is emitted, and onConvertClicked
     * maps the other positions to option values.
     */
    private int selectedSampleRate, selectedBitRate, selectedChannel;

    /**
     * The items to convert, handed unchanged to dialogListener when Convert is pressed.
     */
    private ArrayList<AVData> mDataSetTemp;

    private DialogListener dialogListener;

    /**
     * Keeps the view inflated in onCreateDialog so that onActivityCreated can pass it to setLayout
     * later.
     */
    private View parent;

    private AdView adView;

    /**
     * onActivityResult ignores results that carry any other request code.
     */
    public static final int OPEN_DOCUMENT_REQUEST_CODE = 40;

    /**
     * Used when the framework recreates the fragment, which leaves mDataSetTemp and dialogListener
     * null until onActivityCreated reloads them from MainActivity.
     */
    public OptionDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_option_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);
        // The fragment's own flag is the one DialogFragment applies to the shown dialog, so the
        // dialog closes only through its two buttons.
        setCancelable(false);

        parent = view;

        // Convert goes to onConvertClicked, which builds the options and notifies the listener.
        // Cancel uses the shared OptionDialogClickListener instance.
        builder.setPositiveButton(R.string.convert, this::onConvertClicked);
        builder.setNegativeButton(R.string.cancel, OptionDialogClickListener.INSTANCE);

        return builder.create();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fields are null after a recreation through the empty constructor. They are then read
        // from the host's public fields, which assumes the host is a MainActivity.
        if(mDataSetTemp == null || dialogListener ==null) {

            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mDataSetTemp = mainActivity.audioList;
                dialogListener = mainActivity.dialogListener;
            }
            Timber.d("OptionDialogFragment onActivityCreated " + mDataSetTemp.size());
        }
        // Runs here rather than in onCreateDialog because setLayout reads mDataSetTemp, which may
        // only be set by the block above.
        setLayout(parent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful pick for this request code that returned an Intent.
        if (requestCode == OPEN_DOCUMENT_REQUEST_CODE & resultCode == Activity.RESULT_OK & data != null) {
            try {
                Uri uri = data.getData();
                if(uri == null)
                    return;
                // Persisting read and write permission lets the saved URI be queried and written
                // into again after a restart. setLayout reads it back from the "directoryUri" key.
                getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getActivity().getSharedPreferences("App", Context.MODE_PRIVATE).edit().putString("directoryUri", uri.toString()).apply();
                // If getDownloadDir returns null, the next line throws and the catch shows the
                // some_problem toast instead of updating the field.
                DocumentFile downloadFolder = getDownloadDir(getContext(),uri);
                // A null path means FileUtils could not map the URI, so the field falls back to
                // the URI text.
                String result = FileUtils.getPathFromUri(getContext(), downloadFolder.getUri());
                if (result != null) {
                    inputTextFieldLocation.setText(result);
                } else {
                    inputTextFieldLocation.setText(""+downloadFolder.getUri());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.some_problem, Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Resolves a picked tree URI to a fixed-name subfolder inside it, reusing the subfolder if it
     * exists and creating it otherwise. Returns null for a null URI, for a folder the query cannot
     * find, or when creation fails, and every caller then falls back to the Music directory.
     */
    public static DocumentFile getDownloadDir(Context context, Uri folderUri) {
        if (folderUri == null) return null;
        // True only when the query returns a row, which means the folder still resolves. A failed
        // query leaves it false, so the folder is then treated as gone.
        boolean folderExists = false;
        DocumentFile folder = DocumentFile.fromTreeUri(context, folderUri);
        Uri documentUri = folder.getUri();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Asks only for the document ID column. A row count above zero is enough to show that
            // the folder is still reachable.
            cursor = resolver.query(documentUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            if (cursor.getCount() > 0) {
                folderExists = true;
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            if (cursor != null) cursor.close();
        }

        if(!folderExists) {
            Timber.d("File deleted switching to default location");
            // ConvertTask calls this on the service's worker thread, so the toast is shown from the
            // main thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,R.string.document_file_not_found,Toast.LENGTH_SHORT).show());
            // Reported before returning null so the silent fallback leaves a trace.
            AppUtils.reportCustomException("Folder deleted or not supported, switching to default location " + folderUri+ "  " + folder);
            return null;
        }

        // findFile runs before createDirectory, so repeated calls reuse one subfolder instead of
        // creating a new one each time.
        DocumentFile child = folder.findFile("Mp3Lab");
        if (child == null)
            child = folder.createDirectory("Mp3Lab");

        // Still null after the create attempt. The failure is reported and null is returned to the
        // caller.
        if (child == null) {
            AppUtils.reportCustomException("Unable to create folder " + folderUri + "  " + child);
        }
        return child;

    }


    /**
     * Wires the dialog view: the ad banner, the saved output folder, the three dropdowns, the
     * genre list, the tag fields and the info icon. It runs a content query and may create a
     * folder, all on the calling thread.
     */
    private void setLayout(View view) {
        FrameLayout bannerAd = view.findViewById(R.id.banner_container);

        // adView is set only on this branch, so onDestroy has nothing to destroy for purchased
        // users.
        if(!AppPrefs.getInstance(getActivity()).isPurchased()) {
            //to show banner ad
            adView = AppUtils.loadBannerAd((AppCompatActivity) getActivity(), bannerAd,"ca-app-pub-0000000000000000/0000000000");
        }
        else {
            bannerAd.setVisibility(View.GONE);
        }


        inputTextFieldLocation =  view.findViewById(R.id.inputTextFieldLocation);

        SharedPreferences preferences =  getActivity().getSharedPreferences("App", Context.MODE_PRIVATE);

        String uriString = preferences.getString("directoryUri", null);

        // With no saved folder, the field shows the public Music directory path.
        if (uriString == null)
            inputTextFieldLocation.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
        else {
            DocumentFile downloadFolder = getDownloadDir(getContext(),Uri.parse(uriString));

            if(downloadFolder != null) {

                String result = FileUtils.getPathFromUri(getContext(), downloadFolder.getUri());
                if (result != null) {
                    inputTextFieldLocation.setText(result);
                } else {
                    inputTextFieldLocation.setText("" + downloadFolder.getUri());
                }

            }
            else {
                // The saved folder no longer resolves. Storing null removes the key, so the next
                // call takes the uriString == null branch without querying again.
                inputTextFieldLocation.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("directoryUri", null);
                editor.apply();

            }
        }


        // Tapping the location row hands this fragment to OpenDocumentTreeClickListener.
        // onActivityResult handles the picked folder.
        view.findViewById(R.id.vLocation).setOnClickListener(new OpenDocumentTreeClickListener(this));

        AutoCompleteTextView samplingRate = view.findViewById(R.id.act_sample_rate);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.array_sample_rate, R.layout.dropdown_menu_popup_item);

        samplingRate.setAdapter(adapter);

        // Only the position is stored. sampleRateFor turns it into hertz when Convert is pressed.
        samplingRate.setOnItemClickListener((adapterView, view1, i, l) -> selectedSampleRate = i);

        AutoCompleteTextView bitRate = view.findViewById(R.id.act_bit_rate);

        adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.array_bit_rate, R.layout.dropdown_menu_popup_item);

        bitRate.setAdapter(adapter);

        bitRate.setOnItemClickListener((adapterView, view1, i, l) -> selectedBitRate = i);


        AutoCompleteTextView channel = view.findViewById(R.id.act_channel);

        adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.channel_array, R.layout.dropdown_menu_popup_item);

        channel.setAdapter(adapter);

        // The channel position itself becomes the channel count, so position 2 emits "-ac 2".
        channel.setOnItemClickListener((adapterView, view1, i, l) -> selectedChannel = i);

        AutoCompleteTextView genre = view.findViewById(R.id.actGenre);
        adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.genre, R.layout.dropdown_menu_popup_item);

        genre.setAdapter(adapter);

        // Preselecting the first entry means the genre tag always has a value, even if the user
        // never opens the list.
        selectedGenre = genre.getAdapter().getItem(0).toString();
        genre.setText(selectedGenre, false);

        // Stores the item's text, which is written directly into the genre tag.
        genre.setOnItemClickListener((adapterView, view1, i, l) -> selectedGenre = (String) adapterView.getItemAtPosition(i));

        outlinedTextFieldTitle = view.findViewById(R.id.outlinedTextFieldTitle);
        outlinedTextFieldArtist = view.findViewById(R.id.outlinedTextFieldArtist);
        outlinedTextFieldAlbum = view.findViewById(R.id.outlinedTextFieldAlbum);
        outlinedTextFieldYear = view.findViewById(R.id.outlinedTextFieldYear);
        outlinedTextFieldTrack = view.findViewById(R.id.outlinedTextFieldTrack);

        // With more than one item to convert, the title and track fields are hidden.
        if(mDataSetTemp.size() > 1) {
            outlinedTextFieldTitle.setVisibility(View.GONE);
            outlinedTextFieldTrack.setVisibility(View.GONE);
        }

        ImageView ivInfo = view.findViewById(R.id.ivInfo);
        ivInfo.setOnClickListener(new ShowInfoClickListener(this));

    }


    /**
     * Rebuilds the shared option list in a fixed order: channels, bitrate, sample rate, ID3
     * version, then the tags. It then closes the dialog and notifies the listener. For example,
     * channel 2, bitrate position 4 and sample position 0 give "-ac 2 -b:a 128k -id3v2_version 3"
     * followed by the genre tag.
     */
    public void onConvertClicked(DialogInterface dialog, int which) {


        ArrayList<String> messages = ExecutionService.messages;
        // The list is a static list owned by ExecutionService, so it is cleared first to keep
        // options from an earlier conversion out of this one.
        messages.clear();

        if (selectedChannel != 0) {
            messages.add("-ac");
            messages.add("" + selectedChannel);
        }

        // Position 0 adds no bitrate option. Positions 1 to 7 give fixed rates through bitRateFor,
        // position 8 falls to its default of 320k, and positions 9 to 18 become quality levels 0
        // to 9, so position 12 yields "-q:a 3".
        if (selectedBitRate != 0) {
            // indexes up to 8 are constant bitrates, higher ones are VBR quality levels
            if (selectedBitRate <= 8)
                messages.add("-b:a");
            else
                messages.add("-q:a");
            Timber.d("Bitrate %s", selectedBitRate);
            messages.add(bitRateFor(selectedBitRate));
        }

        // Position 0 adds no sample rate option. Position 1 falls to sampleRateFor's default of
        // 48000, and position 4 gives 22050.
        if (selectedSampleRate != 0) {
            messages.add("-ar");
            messages.add(sampleRateFor(selectedSampleRate));
        }


        // Always emitted, whatever the other choices are.
        messages.add("-id3v2_version");
        messages.add("3");

        // Each text tag is skipped when its EditText is missing or its trimmed text is empty.
        // Otherwise the trimmed text is wrapped in double quotes, so "  Abc " becomes title="Abc".
        if (outlinedTextFieldTitle.getEditText() != null && !outlinedTextFieldTitle.getEditText().getText().toString().trim().equals("")) {
            messages.add("-metadata");
            messages.add("title=\"" + outlinedTextFieldTitle.getEditText().getText().toString().trim() + "\"");
        }

        if (outlinedTextFieldArtist.getEditText() != null && !outlinedTextFieldArtist.getEditText().getText().toString().trim().equals("")) {
            messages.add("-metadata");
            // The artist field is written to the album_artist key.
            messages.add("album_artist=\"" + outlinedTextFieldArtist.getEditText().getText().toString().trim() + "\"");
        }

        if (outlinedTextFieldAlbum.getEditText() != null && !outlinedTextFieldAlbum.getEditText().getText().toString().trim().equals("")) {
            messages.add("-metadata");
            messages.add("album=\"" + outlinedTextFieldAlbum.getEditText().getText().toString().trim() + "\"");
        }


        // Emitted unconditionally because selectedGenre is always set by setLayout.
        messages.add("-metadata");
        messages.add("genre=\"" + selectedGenre + "\"");

        if (outlinedTextFieldYear.getEditText() != null && !outlinedTextFieldYear.getEditText().getText().toString().trim().equals("")) {
            messages.add("-metadata");
            messages.add("date=\"" + outlinedTextFieldYear.getEditText().getText().toString().trim() + "\"");
        }

        if (outlinedTextFieldTrack.getEditText() != null && !outlinedTextFieldTrack.getEditText().getText().toString().trim().equals("")) {
            messages.add("-metadata");
            messages.add("track=\"" + outlinedTextFieldTrack.getEditText().getText().toString().trim() + "\"");
        }


        // dismissAllowingStateLoss is tried first, then dismiss, and failures from both are
        // swallowed so the listener call below still runs.
        try {
            dismissAllowingStateLoss();
        } catch (Throwable ignored) {
            try {
                dismiss();
            } catch (Throwable ignored1) {
            }
        }

        // The listener receives the same list instance the fragment was given or loaded from
        // MainActivity.
        dialogListener.onOkClickedDialog(mDataSetTemp);

    }

    /**
     * Maps a sample rate position to hertz. Positions 2 to 6 have fixed values, and position 1 or
     * any unlisted value falls to 48000.
     */
    private String sampleRateFor(int rate) {
        String sampleRate;

        switch (rate) {
            case 2:
                sampleRate = "44100";
                break;
            case 3:
                sampleRate = "32000";
                break;
            case 4:
                sampleRate = "22050";
                break;
            case 5:
                sampleRate = "11025";
                break;
            case 6:
                sampleRate = "8000";
                break;
            default:
                sampleRate = "48000";
        }
        return sampleRate;
    }

    /**
     * Maps a bitrate position to the option value. Positions 1 to 7 give fixed rates and positions
     * 9 to 18 give the position minus 9, for example 15 gives "6". Position 8 or any unlisted
     * value gives "320k".
     */
    private String bitRateFor(int rate) {
        String bitRate;
        switch (rate) {
            case 1:
                bitRate = "32k";
                break;
            case 2:
                bitRate = "64k";
                break;
            case 3:
                bitRate = "96k";
                break;
            case 4:
                bitRate = "128k";
                break;
            case 5:
                bitRate = "164k";
                break;
            case 6:
                bitRate = "192k";
                break;
            case 7:
                bitRate = "256k";
                break;
            case 9:
                bitRate = "0";
                break;
            case 10:
                bitRate = "1";
                break;
            case 11:
                bitRate = "2";
                break;
            case 12:
                bitRate = "3";
                break;
            case 13:
                bitRate = "4";
                break;
            case 14:
                bitRate = "5";
                break;
            case 15:
                bitRate = "6";
                break;
            case 16:
                bitRate = "7";
                break;
            case 17:
                bitRate = "8";
                break;
            case 18:
                bitRate = "9";
                break;
            default:
                bitRate = "320k";

        }

        return bitRate;
    }


    /**
     * Called once from onConvertClicked, after the options are in ExecutionService.messages and
     * the dialog is dismissed.
     */
    public interface DialogListener {
        void onOkClickedDialog(List<AVData> avDataList);

    }


    /**
     * Used for a first show. After the framework recreates the fragment, the empty constructor
     * runs instead and onActivityCreated restores these fields.
     */
    public OptionDialogFragment(ArrayList<AVData> mDataSetTemp, DialogListener dialogListener) {
        this.mDataSetTemp = mDataSetTemp;
        this.dialogListener = dialogListener;
    }

    @Override
    public void onDestroy() {
        // Null when the user has purchased, because no banner was loaded.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
