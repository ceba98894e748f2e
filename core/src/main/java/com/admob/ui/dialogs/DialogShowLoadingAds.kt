/*
 * Wraps one layout, inflated once at construction, in a ViewBinding for BaseDialog.
 */
package com.admob.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.admob.R
import com.admob.ui.BaseDialog

/** The loading dialog shown while a full-screen ad loads, with the given layout. */
class DialogShowLoadingAds(context: Context, layoutId: Int = R.layout.dialog_loading_inter) :
    BaseDialog<ViewBinding>(context) {
    private val view = LayoutInflater.from(context).inflate(layoutId, null)

    /**
     * Makes a new binding on each call, but always around the same view, so nothing is inflated
     * again.
     */
    override fun getBinding() = ViewBinding { view }

    override fun onViewReady() {}
}
