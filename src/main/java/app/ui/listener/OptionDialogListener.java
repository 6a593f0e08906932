/*
 * Records the items confirmed in OptionDialogFragment in AppApplication.jobs and hands each one to
 * ExecutionService. The start-foreground action is sent first whenever the static
 * MainActivity.isConverting flag is still false.
 */
package app.ui.listener;

import android.content.Intent;

import com.welronor.mp3converter.videotomp3.dialog.OptionDialogFragment;
import com.welronor.mp3converter.videotomp3.model.AVData;
import com.welronor.mp3converter.videotomp3.service.ExecutionService;
import com.welronor.mp3converter.videotomp3.view.AppApplication;
import com.welronor.mp3converter.videotomp3.view.MainActivity;

import java.util.List;

public final class OptionDialogListener implements OptionDialogFragment.DialogListener {
    public final MainActivity mainActivity;

    public OptionDialogListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onOkClickedDialog(List list) {
        MainActivity mainActivity = this.mainActivity;
        AppApplication.jobs.addAll(list);
        for (Object o : list) {
            Intent intent = new Intent(mainActivity, ExecutionService.class);
            // For example, three items while idle lead to four service starts: the foreground one,
            // then three adds. While already converting, only the three adds are sent. An empty
            // list sends none but still calls onConversionsAdded.
            if (!MainActivity.isConverting) {
                intent.setAction("com.welronor.mp3converter.service.startforeground");
                mainActivity.startService(intent);
                MainActivity.isConverting = true;
            }
            intent.putExtra("OBJECT", (AVData) o);
            intent.setAction("com.welronor.mp3converter.service.add");
            mainActivity.startService(intent);
        }
        mainActivity.onConversionsAdded();
    }
}
