package util;

import java.util.Locale;

public final class CountryUtils {
    private CountryUtils() {
    }

    /** The English name of a country code, or null when the code is blank or unknown. */
    public static String getCountryName(String code) {
        if (code == null || code.trim().isEmpty()) {
            return null;
        }
        String upper = code.trim().toUpperCase(Locale.ROOT);
        String name = new Locale("", upper).getDisplayCountry(Locale.ENGLISH);
        // An unknown code displays as itself, so a name equal to the code counts as unknown; "de"
        // gives "Germany".
        return name.isEmpty() || name.equalsIgnoreCase(upper) ? null : name;
    }
}
