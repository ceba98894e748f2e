/*
 * Shows a full-screen, transparent, centered welcome-back dialog whose single button runs the
 * caller's onGotoApp callback and then dismisses the dialog.
 */
package com.admob.ui.dialogs

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.admob.databinding.DialogWelcomeBackResumeBinding
import com.admob.delay
import com.admob.ui.BaseDialog

class DialogWelcomeBackAds(context: Context, private val onGotoApp: () -> Unit) :
    BaseDialog<DialogWelcomeBackResumeBinding>(context) {
    /**
     * Inflated once at construction; getBinding returns this same instance.
     */
    private val binding = DialogWelcomeBackResumeBinding.inflate(LayoutInflater.from(context))

    override fun getBinding(): DialogWelcomeBackResumeBinding {
        return binding
    }

    override fun onViewReady() {
        binding.btnGotoApp.setOnClickListener {
            onGotoApp()
            // The callback runs right away; dismissal is deferred by delay(200).
            delay(200) {
                dismiss()
            }
        }
    }

    override fun show() {
        super.show()
        // Applied on every show: the window fills the screen, with a transparent background and
        // centered content.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.CENTER)
    }
}
