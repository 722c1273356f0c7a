/*
 * Stand-in for the Drive API's SearchableField (play-services-drive, not served): only the title
 * can be searched.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public final class SearchableField {

    public static final SearchableField TITLE = new SearchableField();

    private SearchableField() {
    }

    /**
     * Real Drive also searches fields such as MIME type and trashed.
     */
    String valueOf(Metadata metadata) {
        return metadata.getTitle();
    }
}
