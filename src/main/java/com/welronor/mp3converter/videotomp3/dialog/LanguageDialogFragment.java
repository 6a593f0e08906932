/*
 * Shows a dialog that lists eighteen app languages as radio rows and switches the app to the one
 * the user taps. If that language's split is not installed yet, it downloads it first through
 * Play's split install manager. A tap maps the row index to a language code and calls
 * setNewLocale, which either applies the code at once or starts an install request. Install
 * progress reaches the state listener only between onResume and onPause; the listener shows the
 * download and applies the language once it is installed. languageClicked blocks further taps
 * until a failure path clears it, and languageSelected links the checked row to the saved language
 * code.
 */
package com.welronor.mp3converter.videotomp3.dialog;

import app.dialog.click.LanguageDialogClickListener;
import app.helper.AppPrefs;
import app.helper.AppUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.welronor.mp3converter.videotomp3.R;

import java.util.Locale;

import timber.log.Timber;

public class LanguageDialogFragment extends DialogFragment {
    /**
     * Row 0 is the device-language row; it is also the starting value of languageSelected.
     */
    public static final int DEFAULT_ID = 0;
    /**
     * Holds the last code passed to setNewLocale, "DF" included, so the install listener can apply
     * it when a download finishes. Being static, it is shared by every instance of this fragment.
     */
    private static String lang;
    /**
     * Adapter position of the checked row. whichLanguageSelected sets it from the saved language,
     * and a tap sets it to the tapped row.
     */
    private int languageSelected = DEFAULT_ID;
    /**
     * True from a tap until a failed install clears it; while set, further taps are undone and
     * ignored.
     */
    private boolean languageClicked = false;
    private AdView adView;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Created in onCreate, so it exists before onResume registers the listener and before any row
     * can be tapped.
     */
    private SplitInstallManager splitInstallManager;

    /**
     * Runs on each session update while registered. Apart from the service-died failure, only
     * DOWNLOADING, INSTALLING and INSTALLED act; every other status passes through the switch
     * untouched.
     */
    private SplitInstallStateUpdatedListener splitInstallStateUpdatedListener =
            (SplitInstallSessionState state) -> {
                // A failed session whose service died shows the error text
                // with the status number appended, and clears languageClicked so another row can
                // be tapped.
                if (state.status() == SplitInstallSessionStatus.FAILED && state.errorCode() == SplitInstallErrorCode.SERVICE_DIED) {
                    updateProgressMessage(getString(R.string.error_language) + "\n" + state.status());
                    languageClicked = false;

                } else {
                    switch (state.status()) {
                        case SplitInstallSessionStatus.DOWNLOADING:
                        case SplitInstallSessionStatus.INSTALLING: {
                            // Both download and install phases share one display, so the bar keeps
                            // showing bytes while installing.
                            displayLoadingState(state);
                            break;
                        }
                        // This reads the static lang set by setNewLocale, so a "DF" choice reaches
                        // applyLanguage as "DF" rather than as the resolved language code.
                        case SplitInstallSessionStatus.INSTALLED: {
                            // This is the last case, so leaving out a break falls through to
                            // nothing.
                            applyLanguage(lang);
                        }
                    }
                }
            };

    /**
     * Returns early when the host activity is gone or going, because getString and the progress
     * views need a live host.
     */
    private void displayLoadingState(SplitInstallSessionState state) {
        if (getActivity() == null ||
                getActivity().isFinishing() ||
                getActivity().isDestroyed()) {
            return;
        }
        // Max and progress are in the same byte units, so 5,000,000 of 20,000,000 bytes fills a
        // quarter of the bar.
        progressBar.setMax((int) state.totalBytesToDownload());
        progressBar.setProgress((int) state.bytesDownloaded());
        updateProgressMessage(getString(R.string.download_language));
    }

    /**
     * A null code does nothing. "DF" is stored as " " in the language slot and "DF" in the second
     * slot; any other code goes in the language slot with " " in the second.
     */
    private void applyLanguage(String lang) {
        if (lang != null) {
            if (lang.equals("DF")) {
                AppUtils.saveLanguage(getActivity(), " ", "DF");
            } else {
                AppUtils.saveLanguage(getActivity(), lang, " ");
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                // A host whose class name contains "main", ignoring case, is recreated in place so
                // its resources reload. Any other host has its whole task finished, the launcher
                // activity restarted and the process ended, so every screen comes back in the new
                // language.
                if (getActivity()
                        .getLocalClassName()
                        .toLowerCase()
                        .contains("main")) {
                    Timber.d("Main Language");
                    getActivity().recreate();
                } else {
                    Timber.d("Other activity Language");
                    Intent intent = getActivity().getPackageManager()
                            .getLaunchIntentForPackage(getActivity().getPackageName());
                    getActivity().finishAffinity();
                    getActivity().startActivity(intent);
                    // Ends the current process after the launch intent has been handed to the
                    // system.
                    System.exit(0);
                }
            }
            // dismissAllowingStateLoss does not throw when the host state is already saved. If it
            // fails for another reason, plain dismiss is tried and any failure from it is ignored.
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                try {
                    dismiss();
                } catch (Exception ex) { }
            }
        }
    }

    // "DF" stands for the device language
    private void setNewLocale(String language, boolean restartProcess) {
        // The static field keeps the raw argument, so a "DF" choice stays "DF" there while the
        // local variable becomes the device's language code for the install check.
        lang = language;
        if (language.equals("DF")) {
            language = AppUtils.getLocale(AppUtils.getDeviceConfiguration(getActivity())).getLanguage();
        }
        boolean exist = false;
        // Any code containing "zh" is matched against an installed "zh", so "zh-rTW" counts as
        // present when "zh" is installed. Other codes need an exact match ignoring case, so "en"
        // matches an installed "EN". The loop variable hides the static field inside the loop.
        for (String lang : splitInstallManager.getInstalledLanguages()) {
            if (language.contains("zh")) {
                if ("zh".equalsIgnoreCase(lang)) {
                    exist = true;
                    break;
                }
            } else {
                if (language.equalsIgnoreCase(lang)) {
                    exist = true;
                    break;
                }
            }
        }
        // When the language is missing, a wait toast is shown and an install is requested.
        // Progress and completion arrive through the listener; a failed request goes to
        // showSplitInstallError.
        if(!exist) {
            Toast.makeText(getActivity(),getString(R.string.wait_msg_language),Toast.LENGTH_SHORT).show();
            Locale locale;
            // Chinese variants are requested as the plain "zh" language, so both "zh-rCN" and
            // "zh-rTW" ask for Locale("zh").
            if(language.contains("zh")){
                locale = new Locale("zh");
            }else {
                locale = new Locale(language);
            }
            SplitInstallRequest request =
                    SplitInstallRequest
                            .newBuilder()
                            .addLanguage(locale)
                            .build();
            splitInstallManager.startInstall(request).addOnFailureListener(this::showSplitInstallError);
        } else {
            // When the language is already installed it is applied at once. "DF" is passed
            // unchanged so the device choice is saved; otherwise the code from the tapped row is
            // passed.
            if(lang.equals("DF")) {
                applyLanguage(lang);
            } else {
                applyLanguage(language);
            }
        }
    }

    /**
     * The first message reveals both the text and the bar; later calls only replace the text.
     */
    private void updateProgressMessage(String message) {
        if (progressText.getVisibility() != View.VISIBLE) {
            progressText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        progressText.setText(message);
    }

    /**
     * Maps the saved code to a row of the list built in onCreateDialog, and must stay in step with
     * the index switch in onClick. Cases are not in row order: "ja" gives 9, the 日本人 row, and "vi"
     * gives 15. Both "DF" and any unknown code select row 0.
     */
    private void whichLanguageSelected() {
        String lang = AppUtils.getLanguage(getActivity());
        switch (lang) {
            case "en":
                languageSelected = 1;
                break;
            case "ar":
                languageSelected = 2;
                break;
            case "DF":
                languageSelected = 0;
                break;
            case "vi":
                languageSelected = 15;
                break;
            case "th":
                languageSelected = 13;
                break;
            case "tr":
                languageSelected = 14;
                break;
            case "de":
                languageSelected = 3;
                break;
            case "es":
                languageSelected = 4;
                break;
            case "fr":
                languageSelected = 5;
                break;
            case "hi":
                languageSelected = 6;
                break;
            case "in":
                languageSelected = 7;
                break;
            case "it":
                languageSelected = 8;
                break;
            case "ru":
                languageSelected = 12;
                break;
            case "pt":
                languageSelected = 11;
                break;
            case "zh-rCN":
                languageSelected=16;
                break;
            case "zh-rTW":
                languageSelected=17;
                break;
            case "ko":
                languageSelected=10;
                break;
            case "ja":
                languageSelected=9;
                break;
            default:
                languageSelected = 0;
                break;
        }
    }
    /**
     * Always clears languageClicked so the list accepts taps again. An exception that is not a
     * SplitInstallException fails the cast and is caught, so no message is shown. A network error
     * adds a connection hint, the other listed codes show nothing, and any other code shows the
     * generic error.
     */
    public void showSplitInstallError(Exception exception) {
        // Cleared first so the list accepts taps again whatever the error turns out to be.
        languageClicked = false;
        try {
            // Throws ClassCastException for other exception types; the catch below only logs it.
            int errorCode = ((SplitInstallException) exception).getErrorCode();
            switch (errorCode) {
                case SplitInstallErrorCode.INTERNAL_ERROR: {
                    break;
                }
                case SplitInstallErrorCode.NETWORK_ERROR: {
                    // Shows the generic error, a connection hint and the exception's own message,
                    // each on its own line.
                    updateProgressMessage(getString(R.string.error_language) + "\n" + getString(R.string.connect_to_internet) + "\n" + exception.getLocalizedMessage());
                    break;
                }
                case SplitInstallErrorCode.API_NOT_AVAILABLE:
                case SplitInstallErrorCode.SESSION_NOT_FOUND:
                case SplitInstallErrorCode.INVALID_REQUEST:
                case SplitInstallErrorCode.MODULE_UNAVAILABLE:
                case SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED:
                case SplitInstallErrorCode.NO_ERROR:
                case SplitInstallErrorCode.ACCESS_DENIED:
                case SplitInstallErrorCode.INCOMPATIBLE_WITH_EXISTING_SESSION:
                case SplitInstallErrorCode.SERVICE_DIED:
                case SplitInstallErrorCode.INSUFFICIENT_STORAGE:
                case SplitInstallErrorCode.SPLITCOMPAT_VERIFICATION_ERROR:
                case SplitInstallErrorCode.SPLITCOMPAT_EMULATION_ERROR:
                case SplitInstallErrorCode.SPLITCOMPAT_COPY_ERROR: {
                    break;
                }
                default: {
                    // Shows the generic error followed by the exception's message.
                    updateProgressMessage(getString(R.string.error_language) + "\n" + exception.getLocalizedMessage());
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity provides the context the factory
        // needs.
        splitInstallManager = SplitInstallManagerFactory.create(getActivity());
    }



    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog built below takes the view through
        // setView.
        View dialogLayout = LayoutInflater.from(getContext()).inflate(R.layout.language_dialog, null, false);

        progressBar = dialogLayout.findViewById(R.id.progress_bar);
        progressText = dialogLayout.findViewById(R.id.progress_text);
        // The progress views start hidden; updateProgressMessage reveals them on the first
        // message.
        if (progressText.getVisibility() == View.VISIBLE) {
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        FrameLayout adContainerView = dialogLayout.findViewById(R.id.banner_container);
        // The banner loads only for users who have not purchased. For purchased users adView stays
        // null, which onDestroy checks.
        if(!AppPrefs.getInstance(getActivity()).isPurchased()){
            adView = AppUtils.loadBannerAd(((AppCompatActivity)getActivity()),adContainerView,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }else {
            adContainerView.setVisibility(View.GONE);
        }

        SpannableString ss = new SpannableString(getResources().getString(R.string.want_to_help_us_in_translating_app_to_your_language));
        URLSpan urlSpan = new URLSpan("https://translate.example/collaboration/project?id=0");
        // The span covers the whole text, so any tap on it opens the link. LinkMovementMethod is
        // what makes the span react to taps.
        ss.setSpan(urlSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView linkTextView = dialogLayout.findViewById(R.id.text_help);
        linkTextView.setText(ss);
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView notice = dialogLayout.findViewById(R.id.thank_you);
        // The thank-you text is cleared, leaving the view empty.
        notice.setText("");

        RecyclerView recyclerView = dialogLayout.findViewById(R.id.language_recycleview);
        // The row order here fixes the indexes used by whichLanguageSelected and by onClick.
        String[] language = {
                "Device Language",
                "English",
                "عربى",
                "Deutsch",
                "Español",
                "Français",
                "हिन्दी",
                "Bahasa Indonesia",
                "Italiano",
                "日本人",
                "한국어",
                "Português",
                "Pусский",
                "ไทย",
                "Türkçe",
                "Tiếng Việt",
                "简体中文",
                "中國傳統的"};
        // Runs before the adapter is attached so the first bind checks the saved language's row.
        whichLanguageSelected();
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_item, null);
                ViewHolder viewHolder = new ViewHolder(view);
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.radioButton.setText(language[position]);
                // Only the row equal to languageSelected is checked, so at most one radio button
                // is on.
                if (position == languageSelected) {
                    viewHolder.radioButton.setChecked(true);
                } else viewHolder.radioButton.setChecked(false);

            }

            @Override
            public int getItemCount() {
                return language.length;
            }

            public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                public RadioButton radioButton;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    radioButton = itemView.findViewById(R.id.radioButton);
                    radioButton.setOnClickListener(this);
                }

                @Override
                public void onClick(View view) {
                    // While a switch is underway, the radio's own toggle is reverted and the tap
                    // is dropped.
                    if (languageClicked) {
                        RadioButton radioButton1 = (RadioButton) view;
                        radioButton1.setChecked(false);
                        return;
                    }
                    int position = getAdapterPosition();
                    // Skips taps on a holder that is no longer bound to a position.
                    if (position != RecyclerView.NO_POSITION) {
                        languageClicked = true;
                        languageSelected = position;
                        // Rebinding every row moves the check mark to the tapped row before the
                        // language switch starts.
                        notifyDataSetChanged();
                        // Turns the row index into a language code; any index outside 0–17 falls
                        // back to the device language.
                        switch (languageSelected) {
                            case 0:
                                setNewLocale("DF", true);
                                break;
                            case 1:
                                setNewLocale("en", true);
                                break;
                            case 2:
                                setNewLocale("ar", true);
                                break;
                            case 3:
                                setNewLocale("de", true);
                                break;
                            case 4:
                                setNewLocale("es", true);
                                break;
                            case 5:
                                setNewLocale("fr", true);
                                break;
                            case 6:
                                setNewLocale("hi", true);
                                break;
                            case 7:
                                setNewLocale("in", true);
                                break;
                            case 8:
                                setNewLocale("it", true);
                                break;
                            case 9:
                                setNewLocale("ja", true);
                                break;
                            case 10:
                                setNewLocale("ko", true);
                                break;
                            case 11:
                                setNewLocale("pt", true);
                                break;
                            case 12:
                                setNewLocale("ru", true);
                                break;
                            case 13:
                                setNewLocale("th", true);
                                break;
                            case 14:
                                setNewLocale("tr", true);
                                break;
                            case 15:
                                setNewLocale("vi", true);
                                break;
                            case 16:
                                setNewLocale("zh-rCN", true);
                                break;
                            case 17:
                                setNewLocale("zh-rTW",true);
                                break;
                            default:
                                setNewLocale("DF",true);
                                break;
                        }
                    }

                }
            }
        };
        // The cache size of 35 is larger than the 18 rows, so holders scrolled off screen are kept
        // rather than rebound.
        recyclerView.setLayoutManager(new LinearLayoutManager(dialogLayout.getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(35);
        recyclerView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogLayout);
        // Cancel uses a shared click listener instance instead of this fragment.
        builder.setNegativeButton(R.string.cancel, LanguageDialogClickListener.INSTANCE);
        return builder.create();
    }


    @Override
    public void onDestroy() {
        // The banner is destroyed only if it was created, which happens only for users who have
        // not purchased.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Install updates are not delivered while the dialog is paused, and onResume registers the
        // listener again.
        splitInstallManager.unregisterListener(splitInstallStateUpdatedListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the listener for install progress and completion while the dialog is in the
        // foreground.
        splitInstallManager.registerListener(splitInstallStateUpdatedListener);
    }
}
