/*
 * Subclasses supply the binding and onViewReady. onCreate sets the binding's root as content
 * before calling onViewReady, and show() then sizes the window's width.
 */
package com.admob.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.admob.getScreenWidth

/** A dialog showing its binding's root, getWidthPercent() of the screen wide. */
abstract class BaseDialog<VB : ViewBinding>(context: Context) : Dialog(context) {
    abstract fun getBinding(): VB

    /** Called once the content view is set. */
    abstract fun onViewReady()

    open fun getWidthPercent() = 0.9f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBinding() is called here, once per onCreate.
        setContentView(getBinding().root)
        onViewReady()
    }

    override fun show() {
        super.show()
        // Set after super.show(), once the window exists. Example: a 1080 px wide display at 0.9
        // gives 972 px, with the height wrapping the content.
        window?.setLayout((getScreenWidth() * getWidthPercent()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
