package com.melreria.melreria.util

import android.content.Context
import android.media.MediaPlayer

import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.config.ContinuousScannerConfigRepository

object SoundEffect {
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Plays a sound when barcode is recognised by scanner.
     * Plays only if the scanner sound setting is turned on, or if it is unset,
     * the continuous scanner is enabled and the device is a Sunmi D3 Mini.
     */
    @JvmStatic
    fun barcodeRecognised() {
        if (shouldPlaySound()) {
            // Releasing the previous player keeps a single instance alive; a sound still playing
            // is cut off.
            mediaPlayer?.release()
            // create returns null if the sound cannot be loaded, and the safe call then skips
            // start.
            mediaPlayer = MediaPlayer.create(
                ApplicationState.getStaticApplicationState() as Context,
                R.raw.barcode_recognised
            )
            mediaPlayer?.start()
        }
    }

    /**
     * Plays a sound on successful continuous barcode scan.
     * Plays only if the scanner sound setting is turned on, or if it is unset,
     * the continuous scanner is enabled and the device is a Sunmi D3 Mini.
     */
    @JvmStatic
    fun continuousBarcodeScanned() {
        if (shouldPlaySound()) {
            mediaPlayer?.release()
            mediaPlayer =
                MediaPlayer.create(
                    ApplicationState.getStaticApplicationState() as Context,
                    R.raw.continuous_scan_beep
                )
            mediaPlayer?.start()
        }
    }

    /**
     * Plays a sound if barcode could not be found.
     * Plays only if the scanner sound setting is turned on, or if it is unset,
     * the continuous scanner is enabled and the device is a Sunmi D3 Mini.
     */
    @JvmStatic
    fun barcodeError() {
        if (shouldPlaySound()) {
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(
                ApplicationState.getStaticApplicationState() as Context,
                R.raw.barcode_error
            )
            mediaPlayer?.start()
        }
    }

    private fun shouldPlaySound(): Boolean {
        // A null default lets an unset setting be told apart from an explicit false.
        val playScannerSounds = ConfigRepository.getInstance().getBoolean("Settings.PlayScannerSounds", null)
        // When unset, only an enabled continuous scanner on a Sunmi D3 Mini plays sounds;
        // otherwise it stays silent.
        if (playScannerSounds == null && ContinuousScannerConfigRepository.instance.enabled) {
            return DeviceInfo.isSunmiD3Mini()
        }
        return playScannerSounds ?: false
    }
}
