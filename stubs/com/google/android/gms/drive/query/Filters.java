/*
 * Stand-in for the Drive API's Filters (play-services-drive, not served): eq matches a field's
 * value exactly (case-sensitive).
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public class Filters {

    public static Filter eq(final SearchableField field, final String value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                return value != null && value.equals(field.valueOf(metadata));
            }
        };
    }
}
