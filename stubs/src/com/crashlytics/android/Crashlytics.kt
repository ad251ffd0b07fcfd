// Stand-in for Crashlytics: a Fabric kit that reports no crash.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
