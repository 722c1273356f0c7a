/*
 * Stand-in for the Drive API's MetadataChangeSet (play-services-drive, not served): the title
 * names the stored file or folder; the MIME type and the star are accepted but not stored.
 */
package com.google.android.gms.drive;

public final class MetadataChangeSet {

    final String title;

    private MetadataChangeSet(Builder builder) {
        title = builder.title;
    }

    public static class Builder {
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            return this;
        }

        public Builder setStarred(boolean starred) {
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
