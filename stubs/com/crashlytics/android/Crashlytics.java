/*
 * Plain stand-in for the crash reporter's kit (Crashlytics), which no registry here serves. It
 * holds nothing; Fabric.with only names it.
 */
package com.crashlytics.android;

public class Crashlytics {
}
