/*
 * Maps the suggestion object to its fishing entry, which holds a brief text and a details text,
 * both read-only.
 */
package com.garvorix.fishing.entity.weather;

/**
 * Life suggestions (suggestion in suggestion.json); only fishing is read.
 */
public class WeatherSuggestion {

    private Fishing fishing;

    public Fishing getFishing() {
        return fishing;
    }

    public static class Fishing {

        private String brief;
        private String details;

        public String getBrief() {
            return brief;
        }

        public String getDetails() {
            return details;
        }
    }
}
