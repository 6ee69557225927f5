/* Stand-in for the Google Drive contents type, named only as a return type. */
package com.google.android.gms.drive;

public class Contents {
}
