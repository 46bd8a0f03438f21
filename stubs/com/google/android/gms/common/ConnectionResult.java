/* Stand-in for Google Play services, which no registry here serves: only what the Radtour app calls. */
package com.google.android.gms.common;

/** The outcome of a failed connection; the stand-in never fails to connect. */
public class ConnectionResult {
}
