/*
 * Stand-in for com.google.firebase.appindexing.Indexable of Firebase App Indexing (not served): an
 * indexed item (name, URL, keywords, score), built as the library's builder builds it.
 */
package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface Indexable {

    class Builder {
        private String name;
        private String url;
        private List<String> keywords = Collections.emptyList();
        private Metadata metadata = new Metadata.Builder().build();

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setKeywords(String... keywords) {
            this.keywords = Arrays.asList(keywords);
            return this;
        }

        /** A property of the item; the index keeps "keywords" (as setKeywords), other properties are not kept. */
        public Builder put(String key, String... values) {
            return "keywords".equals(key) ? setKeywords(values) : this;
        }

        public Builder setMetadata(Metadata.Builder metadata) {
            this.metadata = metadata.build();
            return this;
        }

        /** Name and URL are required, as in the library. */
        public Indexable build() {
            if (name == null || url == null) {
                throw new IllegalStateException("An indexable needs a name and a URL");
            }
            return new Built(name, url, keywords, metadata);
        }

        static final class Built implements Indexable {
            final String name;
            final String url;
            final List<String> keywords;
            final Metadata metadata;

            Built(String name, String url, List<String> keywords, Metadata metadata) {
                this.name = name;
                this.url = url;
                this.keywords = keywords;
                this.metadata = metadata;
            }
        }
    }

    class Metadata {
        final int score;

        Metadata(int score) {
            this.score = score;
        }

        public static class Builder {
            private int score;

            /** Negative scores are refused, as in the library. */
            public Builder setScore(int score) {
                if (score < 0) {
                    throw new IllegalArgumentException("Negative score values are invalid. Value: " + score);
                }
                this.score = score;
                return this;
            }

            Metadata build() {
                return new Metadata(score);
            }
        }
    }
}
