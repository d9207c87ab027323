// Stand-in for the Crashlytics SDK, which no registry serves: the crash-reporting kit that the app
// hands to Fabric.with. Nothing is reported anywhere; crashes keep their normal course.
package com.crashlytics.android;

public class Crashlytics {
}
