/*
 * Asks the user to confirm acting on a PackagesReport. The report travels in the fragment
 * arguments under "report_arg" and is read back when the dialog is built. Its deprecated and
 * malware counts pick the message text. The host activity must implement
 * PackageReportDialogListener: the Yes button calls onConfirmed, while the No button and
 * cancelling both call onDismissed.
 */
package com.zalredor.app.ui.common.packagemanager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.zalredor.app.R;

import java.util.Objects;

public class PackagesReportDialog extends DialogFragment {

  private PackagesReport report;
  private PackageReportDialogListener listener;

  public static PackagesReportDialog newInstance(PackagesReport report) {
    PackagesReportDialog dialog = new PackagesReportDialog();
    Bundle args = new Bundle();
    args.putParcelable("report_arg", report);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Checked at attach time, so a wrong host fails at once with IllegalArgumentException instead
    // of at the first click.
    if (context instanceof PackageReportDialogListener) {
      listener = ((PackageReportDialogListener) context);
    } else {
      throw new IllegalArgumentException(
          "Parent context must implement OnPackageReportDialogListener!");
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    listener.onDismissed();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (getArguments() != null) {
      // requireNonNull throws NullPointerException when the arguments hold no report under that
      // key.
      report = Objects.requireNonNull(getArguments().getParcelable("report_arg"));
    }
    String message = buildMessage(report);
    return new AlertDialog.Builder(Objects.requireNonNull(getContext()))
        .setTitle(R.string.packages_report_title)
        .setMessage(message)
        .setPositiveButton(android.R.string.yes, (dialog, which) -> onPositiveClick(dialog, which))
        .setNegativeButton(android.R.string.no, (dialog, which) -> onNegativeClick(dialog, which)).create();
  }

  /**
   * Chooses among three formatted strings by which lists are non-empty. For example, 2 deprecated
   * and 0 malware picks the deprecated-only message with count 2. With both lists empty the
   * message is an empty string, and compatible packages are never counted.
   */
  private String buildMessage(PackagesReport packagesReport) {
    boolean hasDeprecated = !packagesReport.getDeprecatedPackages().isEmpty();
    boolean hasMalware = !packagesReport.getMalwarePackages().isEmpty();

    int deprecatedPackagesCount = packagesReport.getDeprecatedPackages().size();
    int malwarePackagesCount = packagesReport.getMalwarePackages().size();

    if (hasDeprecated && hasMalware) {
      return getString(R.string.packages_report_deprecated_and_malware_message,
          deprecatedPackagesCount, malwarePackagesCount);
    } else if (hasDeprecated) {
      return getString(R.string.packages_report_deprecated_message, deprecatedPackagesCount);
    } else if (hasMalware) {
      return getString(R.string.packages_report_malware_message, malwarePackagesCount);
    } else {
      return "";
    }
  }

  private void onPositiveClick(DialogInterface dialog, int which) {
    listener.onConfirmed();
  }

  private void onNegativeClick(DialogInterface dialog, int which) {
    listener.onDismissed();
  }

  public interface PackageReportDialogListener {

    void onConfirmed();

    void onDismissed();
  }
}
