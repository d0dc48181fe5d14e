/*
 * Shows an app error that carries a notification alert as an AlertDialog on the Activity from the
 * display config. display checks the app instance and the context. showError then reads the
 * notification and sets url and the three flag fields from its type. Only after that does it call
 * createDialog, which reads those flags, so the order matters. Once the dialog is shown, the setup
 * methods fill buttons in the custom layout: either one button that launches a package from the
 * notification's list, or a link button and a dismiss button.
 */
package com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import com.zalredor.app.R
import com.zalredor.app.app.App
import com.zalredor.app.data.model.notification.NotificationAction
import com.zalredor.app.errorbuilder.ErrorReporter
import com.zalredor.app.errorbuilder.info.FatalErrorInfo
import com.zalredor.app.errorbuilder.apperror.notification.NotificationAlertHolder
import com.zalredor.app.errorbuilder.errorchain.chainlink.implementation.display.ErrorDisplayConfig
import com.zalredor.app.util.launcher.PackageLauncher

class AlertErrorDisplay : ErrorDisplayer {
    /**
     * Set by showError and read only when the link button is clicked, so a later showError on this
     * instance changes the address an earlier dialog's button opens.
     */
    private var url: String? = null
    /**
     * These three flags are rewritten by every showError call before createDialog reads them.
     */
    private var cancelable: Boolean = false
    private var showOkButton: Boolean = false
    private var useCustomLayout: Boolean = false

    private class DismissDialogListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(view: View?) {
            dialog.dismiss()
        }
    }

    /**
     * Tapping hands the whole package list to PackageLauncher.launchFirstInstalled with the
     * dialog's context; the dialog itself stays open.
     */
    private class ActionListClickListener(private val dialog: AlertDialog, private val list: List<NotificationAction.NotificationActionButtons.NotificationButton>) : View.OnClickListener {
        override fun onClick(view: View?) {
            PackageLauncher.launchFirstInstalled(dialog.context, list)
        }
    }

    private fun createDialog(activity: Activity, title: String?, description: String?): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(description)
        if(useCustomLayout) {
            builder.setView(R.layout.notification_alert)
        }

        if(!cancelable) {
            builder.setCancelable(false)
        }
        val dialog = builder.create()

        if(showOkButton) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, App.getInstance().resources.getString(R.string.okWithCapital), DismissListener)
        }
        // Together with setCancelable(false) above, this blocks both the back key and outside
        // touches; it sits after create because it is called on the dialog, not the builder.
        if(!cancelable) {
            dialog.setCanceledOnTouchOutside(false)
        }
        // show() runs before returning so that the dialog's content, including the custom layout,
        // is in place for the findViewById calls in the setup methods.
        dialog.show()
        return dialog
    }


    /**
     * Either lookup can return null when the layout lacks that view, and then that part is
     * skipped.
     */
    private fun setupUrlButton(activity: Activity, linkButtonTitle: String, dialog: AlertDialog) {
        val urlButton = dialog.findViewById<Button>(R.id.urlButton)
        val view = dialog.findViewById<View>(R.id.view)

        urlButton?.let { button ->
            button.visibility = View.VISIBLE
            button.text = linkButtonTitle
            button.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // The click opens the notification's url field; linkButtonTitle is only the label.
                    intent.data = Uri.parse(this@AlertErrorDisplay.url)
                    activity.startActivity(intent)
                }
            })
        }
        view?.visibility = View.VISIBLE
    }

    private fun setupNetworkButton(dialog: AlertDialog, networkList: List<NotificationAction.NotificationActionButtons.NotificationButton>) {
        val urlButton2 = dialog.findViewById<Button>(R.id.urlButton2)

        urlButton2?.let { button ->
            button.visibility = View.VISIBLE
            button.setText(R.string.run_netwa)
            button.setOnClickListener(ActionListClickListener(dialog, networkList))
        }
    }

    /**
     * Reuses urlButton2, the same button setupNetworkButton fills; showError calls only one of the
     * two, so they never compete.
     */
    private fun setupDismissButton(dismissButtonTitle: String, dialog: AlertDialog) {
        val view = dialog.findViewById<View>(R.id.view2)
        val urlButton2 = dialog.findViewById<Button>(R.id.urlButton2)

        urlButton2?.let { button ->
            button.visibility = View.VISIBLE
            button.text = dismissButtonTitle
            button.setOnClickListener(DismissDialogListener(dialog))
        }
        view?.visibility = View.VISIBLE
    }

    private fun showError(config: ErrorDisplayConfig, activity: Activity?) {
        val title = config.getAppError()!!.getTitle()
        var description = config.getAppError()!!.getDescription()
        var showNetworkButton = false
        val error = config.getAppError()
        val notification = (error as NotificationAlertHolder).notificationAlert

        val type = notification!!.type
        val linkButtonTitle = notification!!.linkButtonTitle
        val dismissButtonTitle = notification!!.dismissButtonTitle

        this.url = notification!!.url

        // The notification type code decides cancelability, the OK button and the custom layout
        cancelable = type == 0 || type == 2
        // Example: type 1 gives a non-cancelable dialog with an OK button and the standard layout;
        // type 3 gives non-cancelable, no OK button, custom layout; a value outside 0 to 3 sets
        // all three flags false.
        showOkButton = type == 1
        useCustomLayout = type == 2 || type == 3

        activity?.let {
            val alertObj = notification!!.alertButtons
            val alertButton = alertObj?.alertButton
            val networkList = alertButton?.buttons

            // When alerts are enabled and a package in the list is installed, the alert subtitle
            // replaces the description and the network button takes the place of the link and
            // dismiss buttons.
            if(notification!!.isAlertEnabled && PackageLauncher.hasInstalledPackage(activity, networkList)) {
                val alertObj = notification!!.alertButtons
                val alertButton = alertObj?.alertButton
                description = alertButton?.subTitle

                showNetworkButton = true
            }

            val dialog = createDialog(activity, title, description)
            if(showNetworkButton) {
                networkList?.let { setupNetworkButton(dialog, it) }
            } else {
                // Link and dismiss buttons exist only in the custom layout, so types 0 and 1 get
                // neither.
                if(useCustomLayout) {
                    linkButtonTitle?.let { setupUrlButton(activity, it, dialog) }
                    dismissButtonTitle?.let { setupDismissButton(it, dialog)}
                }
            }
        }
    }

    override fun display(displayConfig: ErrorDisplayConfig) {
        // Without an App instance nothing is shown; createDialog also needs it for the OK label.
        if (App.getInstance() == null) return
        val activity: Activity
        try {
            // A context that is not an Activity is reported as a fatal error, and nothing is
            // shown.
            activity = displayConfig.getContext() as Activity
        } catch (e: ClassCastException) {
            ErrorReporter().report(FatalErrorInfo(e))
            return
        }
        showError(displayConfig, activity)
    }

    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, id: Int) {
            di!!.dismiss()
        }
    }
}
