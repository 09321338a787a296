package com.evmerel.appstore.openinterface;

/*
 * Stand-in for the app store's client interface (the app store service is not part of this build):
 * the AIDL types the web SDK binds to. With no app store installed the bind fails and the SDK opens
 * the store's detail page instead.
 */
public class DownloadPackageData {
    public String mPackageName;
    public int mProgress;
}
