/*
 * Wraps an existing Window.Callback and forwards every callback to it unchanged, except key
 * events, which are first offered to a KeyEventHandler. When the handler consumes a key event, the
 * wrapped callback never sees it, so scanner keystrokes do not reach views. It only takes effect
 * once set as a window's callback, wrapping the callback that window had before.
 */
package com.melreria.melreria.util

import android.view.ActionMode
import android.view.KeyEvent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

class ProxyWindowCallback @JvmOverloads constructor(
    private val windowCallback: Window.Callback,
    private val keyEventHandler: KeyEventHandler = KeyEventHandler.getInstance()
) : Window.Callback {

    override fun onActionModeFinished(mode: ActionMode?) = windowCallback.onActionModeFinished(mode)

    override fun onCreatePanelView(featureId: Int): View? = windowCallback.onCreatePanelView(featureId)

    override fun dispatchTouchEvent(event: MotionEvent?) = windowCallback.dispatchTouchEvent(event)

    override fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean = windowCallback.onCreatePanelMenu(featureId, menu)

    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? =
        windowCallback.onWindowStartingActionMode(callback)

    /**
     * Both action-mode overloads delegate, so the wrapped callback alone decides which mode
     * starts.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        return windowCallback.onWindowStartingActionMode(callback, type)
    }

    override fun onAttachedToWindow() = windowCallback.onAttachedToWindow()

    override fun dispatchGenericMotionEvent(event: MotionEvent?) = windowCallback.dispatchGenericMotionEvent(event)

    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent?): Boolean {
        return windowCallback.dispatchPopulateAccessibilityEvent(event)
    }

    override fun dispatchTrackballEvent(event: MotionEvent?) = windowCallback.dispatchTrackballEvent(event)

    override fun dispatchKeyShortcutEvent(event: KeyEvent?) = windowCallback.dispatchKeyShortcutEvent(event)

    /**
     * The handler returns false for null or system events, non-keyboard sources, no configured
     * scanner or a device name that does not match, so ordinary typing still reaches the window.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent?): Boolean {
        return if (keyEventHandler.dispatchKeyEvent(keyEvent)) {
            true
        } else {
            windowCallback.dispatchKeyEvent(keyEvent)
        }
    }

    override fun onMenuOpened(featureId: Int, menu: Menu): Boolean = windowCallback.onMenuOpened(featureId, menu)

    override fun onPanelClosed(featureId: Int, menu: Menu) = windowCallback.onPanelClosed(featureId, menu)

    /**
     * Forwarded so the window's keyboard shortcut list stays as the wrapped callback builds it.
     */
    override fun onProvideKeyboardShortcuts(data: MutableList<KeyboardShortcutGroup>?, menu: Menu?, deviceId: Int) {
        windowCallback.onProvideKeyboardShortcuts(data, menu, deviceId)
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean = windowCallback.onMenuItemSelected(featureId, item)

    override fun onDetachedFromWindow() = windowCallback.onDetachedFromWindow()

    override fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean = windowCallback.onPreparePanel(featureId, view, menu)

    override fun onWindowAttributesChanged(attrs: WindowManager.LayoutParams?) {
        windowCallback.onWindowAttributesChanged(attrs)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        windowCallback.onPointerCaptureChanged(hasCapture)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) = windowCallback.onWindowFocusChanged(hasFocus)

    override fun onContentChanged() = windowCallback.onContentChanged()

    override fun onSearchRequested(): Boolean = windowCallback.onSearchRequested()

    override fun onSearchRequested(searchEvent: SearchEvent?): Boolean = windowCallback.onSearchRequested(searchEvent)

    override fun onActionModeStarted(mode: ActionMode?) {
        windowCallback.onActionModeStarted(mode)
    }
}
