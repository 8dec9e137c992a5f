/*
 * Holds a fixed, alphabetical table of countries with their two-letter ISO 3166 codes and a flag
 * drawable, and hands out copies of it. CountryPickerDialog lists the names in the array's order
 * and turns a tapped position back into an entry, so the order here is the order users see.
 */
package app.country;

import com.pelrarel.randomchat.R;

/**
 * The countries a chat profile can name: ISO code, name and flag image.
 */
public class CountryList {
    public final String code;
    public final String name;
    public final int flagResId;

    /**
     * Kept in alphabetical order of name. A new country must be inserted at its place, because
     * getAll callers show exactly this order.
     */
    private static final CountryList[] ALL = {
            new CountryList("AR", "Argentina"),
            new CountryList("AU", "Australia"),
            new CountryList("BD", "Bangladesh"),
            new CountryList("BR", "Brazil"),
            new CountryList("CA", "Canada"),
            new CountryList("CN", "China"),
            new CountryList("EG", "Egypt"),
            new CountryList("FR", "France"),
            new CountryList("DE", "Germany"),
            new CountryList("IN", "India"),
            new CountryList("ID", "Indonesia"),
            new CountryList("IT", "Italy"),
            new CountryList("JP", "Japan"),
            new CountryList("KE", "Kenya"),
            new CountryList("MX", "Mexico"),
            new CountryList("NG", "Nigeria"),
            new CountryList("PK", "Pakistan"),
            new CountryList("PH", "Philippines"),
            new CountryList("RU", "Russia"),
            new CountryList("SA", "Saudi Arabia"),
            new CountryList("ZA", "South Africa"),
            new CountryList("ES", "Spain"),
            new CountryList("TR", "Turkey"),
            new CountryList("GB", "United Kingdom"),
            new CountryList("US", "United States"),
    };

    public CountryList(String code, String name) {
        this.code = code;
        this.name = name;
        this.flagResId = R.drawable.flag_placeholder;
    }

    /** Every country, sorted by name. */
    public static CountryList[] getAll() {
        // clone gives each caller its own array, so sorting it or replacing slots cannot change
        // ALL. The entries themselves are shared, but their fields are final.
        return ALL.clone();
    }
}
