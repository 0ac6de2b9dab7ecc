/*
 * Base dialog fragment that puts a layout supplied by a subclass inside a shared frame with a
 * title, a save button and a cancel button. Callers build its arguments with newArguments.
 * onCreate reads the title from them. onCreateView inflates the frame and the child layout.
 * onViewCreated wires the buttons, sets the title and passes the child to setUpView. onStart sizes
 * the window from widthPercent. hideSaveButton and disableSaveButton use views bound in
 * onCreateView, so they must not be called before it runs.
 */
package com.melreria.melreria.commons.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.melreria.melreria.R
import com.melreria.melreria.util.ProxyWindowCallback

abstract class UiDialog : DialogFragment() {

    companion object {
        const val TITLE_RES = "DIALOG_TITLE_RES"

        const val TITLE = "DIALOG_TITLE"

        fun newArguments(@StringRes title: Int): Bundle {
            return Bundle().apply {
                putInt(TITLE_RES, title)
            }
        }

        fun newArguments(title: String): Bundle {
            return Bundle().apply { putString(TITLE, title) }
        }
    }

    //views
    private lateinit var dialogBaseTitleTextView: TextView
    private lateinit var dialogBaseViewHolder: FrameLayout
    private lateinit var dialogBaseCancelButton: AppCompatButton
    private lateinit var dialogBaseSaveButton: AppCompatButton
    private lateinit var childView: View

    var title: String? = null
    private var titleRes: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = requireArguments().getString(TITLE)
        titleRes = requireArguments().getInt(TITLE_RES)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val mainView = inflater.inflate(R.layout.dialog_base_layout, container)

        //get views
        dialogBaseTitleTextView = mainView.findViewById(R.id.dialogBaseTitleTextView)
        dialogBaseViewHolder = mainView.findViewById(R.id.dialogBaseViewHolder)
        dialogBaseCancelButton = mainView.findViewById(R.id.dialogBaseCancelButton)
        dialogBaseSaveButton = mainView.findViewById(R.id.dialogBaseSaveButton)


        // Clearing the holder first leaves exactly one child layout inside it.
        dialogBaseViewHolder.removeAllViews()
        // With a non-null root the layout is attached and inflate returns the root, so childView
        // is the holder FrameLayout containing the child layout, and that holder is what setUpView
        // receives.
        childView = inflater.inflate(layout(), dialogBaseViewHolder)


        return mainView
    }

    /**
     * MUST return layout id of view to inflate
     */
    @LayoutRes
    abstract fun layout(): Int

    /**
     * Set up the inflated child view here
     */
    abstract fun setUpView(mainView: View)

    /**
     * Save Button Click Logic goes here
     */
    abstract fun saveClick()

    /**
     * Dialog width as a percentage of the screen width
     * Must return value between 0-100
     */
    abstract fun widthPercent(): Int


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialogBaseSaveButton.setOnClickListener {
            this.saveClick()
        }
        dialogBaseCancelButton.setOnClickListener {
            this.cancel()
        }
        // An explicit title string wins; otherwise titleRes is resolved, so a dialog created
        // without either argument tries to resolve resource id 0.
        dialogBaseTitleTextView.text = title ?: getString(titleRes)

        setUpView(childView)

        // Wraps whatever callback the window already has instead of replacing it, so the original
        // still backs the proxy.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.callback =
                ProxyWindowCallback(dialog!!.window!!.callback)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before content is set, which is why this happens here
        // rather than in onCreateView.
        d.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return d
    }

    override fun onStart() {
        super.onStart()
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        // Example: widthPercent 80 on a 1080 px wide display gives 0.8, so the window becomes 864
        // px wide with wrapped height.
        val percent = widthPercent().toFloat() / 100
        val dialogWindowWidth = (metrics.widthPixels * percent).toInt()

        // This runs in onStart because the dialog window exists by then and setLayout overrides
        // the size coming from the layout.
        dialog?.window!!.setLayout(dialogWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun cancel() {
        dialog?.cancel()
    }

    fun hideSaveButton() {
        dialogBaseSaveButton.visibility = View.GONE
    }

    /**
     * Besides disabling clicks, the background is tinted gray when disabled and back to the fixed
     * accent colour when enabled.
     */
    fun disableSaveButton(disable: Boolean) {
        dialogBaseSaveButton.isEnabled = !disable
        if (disable) {
            dialogBaseSaveButton.background.setTint(Color.GRAY)
        } else {
            dialogBaseSaveButton.background.setTint(Color.parseColor("#3949ab"))
        }
    }
}
