/*
 * Broadcast receiver scoped to the setup activity that forwards sync progress and the final result
 * from the broadcast's extras to SetupViewModel.
 */
package com.melreria.melreria.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melreria.melreria.setup.SetupViewModel;
import com.melreria.melreria.setup.di.SetupActivityScope;

import javax.inject.Inject;

@SetupActivityScope
public class SyncResultReceiver extends BroadcastReceiver {

    private final SetupViewModel viewModel;

    @Inject
    public SyncResultReceiver(final SetupViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A missing "result" extra gives -1, which marks a progress update rather than a finished
        // sync.
        int resultCode = bundle.getInt("result", -1);
        // The key must match the sender's spelling exactly; a missing value reads as 0.
        int percentage = bundle.getInt("progress_precent");
        String text = bundle.getString("progress_text");

        // Progress is posted only when text is present. Result codes other than RESULT_OK and
        // RESULT_FAILED are ignored.
        if (resultCode == -1 && text != null) {
            viewModel.postSyncProgress(percentage, text);
        }

        if (resultCode == SyncService.RESULT_FAILED) {
            viewModel.syncFailed();
        } else if (resultCode == SyncService.RESULT_OK) {
            viewModel.syncSuccessful();
        }
    }
}
