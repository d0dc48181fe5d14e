/*
 * Starts the system uninstall screen for each deprecated or malware package in a PackagesReport,
 * one at a time, and reports the outcome to an optional listener. On API 28 and up it first
 * requests REQUEST_DELETE_PACKAGES, and a denial becomes an error. The chain runs on the io
 * scheduler, where each uninstall screen blocks the thread until its result returns. Results,
 * completion and errors arrive on the main thread, and the subscription is handed to the
 * activity's addDisposable.
 */
package com.zalredor.app.ui.common.packagemanager;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;

import cn.nekocode.rxactivityresult.ActivityResult;
import cn.nekocode.rxactivityresult.RxActivityResult;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zalredor.app.async.asyncui.AsyncActivity;

import java.util.HashSet;
import java.util.Set;

public class PackageUninstaller {

  private PackageUninstallListener listener;

  public void uninstallPackages(AsyncActivity context, PackagesReport packagesReport) {
    // The HashSet merges the two lists, so a name in both is uninstalled once, and the iteration
    // order is unspecified. An empty set lets the chain complete at once and still reach
    // onSuccess.
    Set<String> allReportedPackages = new HashSet<>();
    allReportedPackages.addAll(packagesReport.getDeprecatedPackages());
    allReportedPackages.addAll(packagesReport.getMalwarePackages());

    Completable permissionCheck = Build.VERSION.SDK_INT >= 28
        ? new RxPermissions(context)
        .request(Manifest.permission.REQUEST_DELETE_PACKAGES)
        .flatMapCompletable(PackageUninstaller::checkPermission)
        : Completable.complete();

    // onSuccess fires on the main thread, only when the whole chain completes. Any error, a
    // permission denial included, goes to notifyFailure instead.
    context.addDisposable(permissionCheck
        .andThen(Observable.fromIterable(allReportedPackages))
        .map(PackageUninstaller::toPackageUri)
        .map(PackageUninstaller::buildUninstallIntent)
        .map(t -> PackageUninstaller.runUninstall(context, t))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .doOnComplete(this::notifySuccess)
        .subscribe(PackageUninstaller::showResult, this::notifyFailure));
  }

  /**
   * Turns the permission result into a completion, or into a PermissionDeniedException error that
   * skips every uninstall.
   */
  private static CompletableSource checkPermission(Boolean hasPermission) throws Exception {
    if (hasPermission) {
      return Completable.complete();
    } else {
      return Completable.error(new PermissionDeniedException());
    }
  }

  private static Uri toPackageUri(String packageName) throws Exception {
    return Uri.parse("package:" + packageName);
  }

  /**
   * EXTRA_RETURN_RESULT asks the uninstall screen to send back a result, which runUninstall waits
   * for.
   */
  private static Intent buildUninstallIntent(Uri uri) throws Exception {
    return new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri)
        .putExtra(Intent.EXTRA_RETURN_RESULT, true);
  }

  // Starts the uninstall screen and blocks until its result arrives
  private static ActivityResult runUninstall(AsyncActivity context, Intent uninstallIntent)
      throws Exception {
    return RxActivityResult.startActivityForResult(context, uninstallIntent, 9999).blockingFirst();
  }

  private static void showResult(ActivityResult result) throws Exception {
    timber.log.Timber.d(result.isOk() ? "Owww yeah" : "Ohhh noooo(((", new Object[0]);
  }

  private void notifySuccess() throws Exception {
    if (listener != null) {
      listener.onSuccess();
    }
  }

  private void notifyFailure(Throwable t) throws Exception {
    if (listener != null) {
      listener.onFailure();
    }
  }

  /**
   * With no listener set, outcomes are only logged by showResult.
   */
  public void setListener(PackageUninstallListener listener) {
    this.listener = listener;
  }

  public interface PackageUninstallListener {

    void onSuccess();

    void onFailure();
  }

  private static class PermissionDeniedException extends Exception {

  }
}
