package com.welrevex.hearrate.util;

/**
 * String Utilities
 */
public class StringsUtils {
    /**
     * Capitalize the first character of the input string
     * @param input The string to capitalize
     * @return The capitalized string, or an empty string on failure
     */
    public static String capitalizeFirstLetter(final String input){
        try{
            StringBuilder builder = new StringBuilder(input);
            // An empty or null input throws, which the catch turns into an empty string.
            builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
            return builder.toString();
        }
        catch(final Exception ex){
            // Any failure gives an empty string, never null.
            return "";
        }
    }
}
