/*
 * Bridges an ActivityResultLauncher into an RxJava Observable. Subscribing stores the emitter, and
 * startActivityForResult launches the intent. The caller must then pass the result to
 * onActivityResult, which emits one ActivityResult and completes.
 */
package com.melreria.melreria.commons.activityresult

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class RxActivityForResult(
    private val launcher: ActivityResultLauncher<Intent>,
    val intent: Intent
) : ObservableOnSubscribe<ActivityResult> {

    lateinit var emitter: ObservableEmitter<ActivityResult>

    override fun subscribe(emitter: ObservableEmitter<ActivityResult>) {
        this.emitter = emitter
    }

    /**
     * This must come after subscription, because until then the lateinit emitter is unset and
     * accessing it throws.
     */
    fun onActivityResult(resultCode: Int, data: Intent?) {
        emitter.onNext(
            ActivityResult(
                resultCode,
                data
            )
        )
        emitter.onComplete()
    }

    fun startActivityForResult() {
        launcher.launch(intent)
    }
}
