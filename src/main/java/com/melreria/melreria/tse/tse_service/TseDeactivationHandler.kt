package com.melreria.melreria.tse.tse_service

import android.app.AlarmManager
import android.content.Context
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.tse.TseReminderSnoozer
import com.melreria.melreria.tse.model.data.TssDevice
import com.melreria.melreria.util.TimeProvider

class TseDeactivationHandler {

    companion object {

        // Stores the Velnoren TSE deactivation flag and snoozes the TSE reminder
        fun rememberVelnorenTseDeactivation() {
            val context = ApplicationState.getStaticApplicationState().applicationContext
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // The flag is written before snoozing, so it stays set even if snoozing fails.
            ConfigRepository.getInstance().setBoolean("TSE_DEACTIVATED", true)

            // Snooze the TSE reminder unless it is already snoozing
            TseReminderSnoozer(ConfigRepository.getInstance(), alarmManager, context).let {
                if (!it.isSnoozing()) {
                    it.snooze()
                }
            }
        }

        fun hasVelnorenTseBeenDeactivated(): Boolean {
            // The stored flag counts only while the configured type is VELNOREN. With EPSON this
            // returns false even if the flag is set.
            return TseService.get().tseTypeToConfigure() == TseType.VELNOREN && ConfigRepository.getInstance().getBoolean("TSE_DEACTIVATED", false)
        }

        fun forgetVelnorenTseDeactivation() {
            ConfigRepository.getInstance().setBoolean("TSE_DEACTIVATED", false)
        }

        fun isTseDeactivated(tseDevice: TssDevice): Boolean {
            // A null timestamp never counts as deactivated. A future timestamp counts only once
            // the current time reaches it.
            return tseDevice.deactivationTimestamp != null && tseDevice.deactivationTimestamp!! <= TimeProvider.currentTimeMillis()
        }
    }
}
