/*
 * Stand-in for Firebase Crashlytics, which the registry does not serve in a form that resolves
 * here: crash reporting is a service this project does not reach, so there is nothing to switch.
 */
package com.google.firebase.crashlytics;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
