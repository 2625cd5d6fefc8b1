// Stand-in for Google Play services Places (not served here): options narrowing autocomplete predictions (the country only here).
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public static final class Builder {

        private String country;

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }

    private final String country;

    private AutocompleteFilter(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }
}
