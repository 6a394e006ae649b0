/*
 * Stand-in for com.google.firebase.appindexing.Action of Firebase App Indexing (not served): a user
 * action (type, object name and URL, upload flag), built as the library's builder builds it.
 */
package com.google.firebase.appindexing;

public interface Action {

    class Builder {
        private final String type;
        private String name;
        private String url;
        private Metadata metadata = new Metadata(true);

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(String name, String url) {
            this.name = name;
            this.url = url;
            return this;
        }

        public Builder setMetadata(Metadata.Builder metadata) {
            this.metadata = metadata.build();
            return this;
        }

        /** Type, name and URL are required, as in the library. */
        public Action build() {
            if (type == null || name == null || url == null) {
                throw new IllegalStateException("An action needs a type and an object's name and URL");
            }
            return new Built(type, name, url, metadata);
        }

        static final class Built implements Action {
            final String type;
            final String name;
            final String url;
            final Metadata metadata;

            Built(String type, String name, String url, Metadata metadata) {
                this.type = type;
                this.name = name;
                this.url = url;
                this.metadata = metadata;
            }
        }
    }

    class Metadata {
        final boolean upload;

        Metadata(boolean upload) {
            this.upload = upload;
        }

        public static class Builder {
            private boolean upload = true;

            public Builder setUpload(boolean upload) {
                this.upload = upload;
                return this;
            }

            Metadata build() {
                return new Metadata(upload);
            }
        }
    }
}
