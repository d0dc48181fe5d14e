/*
 * Parcelable holder for the scanner's three package-name lists: compatible, deprecated and
 * malware. writeToParcel and the Parcel constructor handle the lists in the same order, which lets
 * a report be stored in a Bundle, as PackagesReportDialog does.
 */
package com.zalredor.app.ui.common.packagemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PackagesReport implements Parcelable {

  private List<String> compatiblePackages = new ArrayList<>();
  private List<String> deprecatedPackages = new ArrayList<>();
  private List<String> malwarePackages = new ArrayList<>();

  public PackagesReport(
      List<String> compatiblePackages,
      List<String> deprecatedPackages,
      List<String> malwarePackages
  ) {
    this.compatiblePackages = compatiblePackages;
    this.deprecatedPackages = deprecatedPackages;
    this.malwarePackages = malwarePackages;
  }

  /**
   * The field initializers have already created empty lists for readList to fill. The read order
   * must match writeToParcel, or the lists would swap.
   */
  protected PackagesReport(Parcel in) {
    in.readList(compatiblePackages, String.class.getClassLoader());
    in.readList(deprecatedPackages, String.class.getClassLoader());
    in.readList(malwarePackages, String.class.getClassLoader());
  }

  public List<String> getDeprecatedPackages() {
    return deprecatedPackages;
  }

  public List<String> getMalwarePackages() {
    return malwarePackages;
  }

  /**
   * The compatible list never counts as a problem.
   */
  public boolean hasProblems() {
    return !deprecatedPackages.isEmpty() || !malwarePackages.isEmpty();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(compatiblePackages);
    dest.writeList(deprecatedPackages);
    dest.writeList(malwarePackages);
  }

  /**
   * Parcelable lookup uses this CREATOR to rebuild reports from a Parcel.
   */
  public static final Creator<PackagesReport> CREATOR = new Creator<PackagesReport>() {
    @Override
    public PackagesReport createFromParcel(Parcel in) {
      return new PackagesReport(in);
    }

    @Override
    public PackagesReport[] newArray(int size) {
      return new PackagesReport[size];
    }
  };
}
