package com.melreria.melreria.commons.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melreria.melreria.commons.LogOutInteractor;

import javax.inject.Inject;

/**
 * Logs the cashier out when the screen goes off, so nobody can sell under their name at an
 * unattended register. Registered in code for {@link Intent#ACTION_SCREEN_OFF}.
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    private final LogOutInteractor logOutInteractor;

    @Inject
    public ScreenOffReceiver(LogOutInteractor logOutInteractor) {
        this.logOutInteractor = logOutInteractor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            logOutInteractor.logOut();
        }
    }
}
