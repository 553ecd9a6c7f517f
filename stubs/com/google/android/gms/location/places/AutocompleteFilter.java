/*
 * Stand-in for the Google Play services place search (not served by the registries): a plain
 * form where the user types a place name and its coordinates. Only the members the app calls.
 */
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public static final int TYPE_FILTER_CITIES = 5;

    public static class Builder {

        public Builder setTypeFilter(int typeFilter) {
            // the stand-in's form takes any place, whatever its type
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
