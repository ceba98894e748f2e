/*
 * inflate is the only way in: it builds the root, fetches btn_goto_app, and hands both to the
 * private constructor.
 */
package com.admob.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.viewbinding.ViewBinding
import com.admob.R

/** The binding of layout dialog_welcome_back_resume, as view binding generates it. */
class DialogWelcomeBackResumeBinding private constructor(
    private val rootView: View,
    val btnGotoApp: Button,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogWelcomeBackResumeBinding {
            // Inflated without a parent, so the layout root's own layout params are not applied
            // here.
            val root = inflater.inflate(R.layout.dialog_welcome_back_resume, null, false)
            // The !! throws if the layout has no btn_goto_app.
            return DialogWelcomeBackResumeBinding(root, root.findViewById<Button>(R.id.btn_goto_app)!!)
        }
    }
}
