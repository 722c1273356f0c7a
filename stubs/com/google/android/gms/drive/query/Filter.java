/*
 * Stand-in for the Drive API's query Filter (play-services-drive, not served): a test on a stored
 * file's Metadata.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {

    boolean matches(Metadata metadata);
}
