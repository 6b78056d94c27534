/* Stand-in for the host program's class hsr.pma.Language, which cannot be had. */
package hsr.pma;

/**
 * The languages of a test; the abbreviation names the Title and Text children in a configuration.
 */
public enum Language {
  GERMAN("de"), FRENCH("fr"), ITALIAN("it"), ENGLISH("en");

  public final String abbreviation;

  Language(String abbreviation) {
    this.abbreviation = abbreviation;
  }

  /** @return the language with this abbreviation, or null for an unknown one */
  public static Language valueOfAbbreviation(String abbreviation) {
    for (Language language : values()) {
      if (language.abbreviation.equals(abbreviation)) {
        return language;
      }
    }
    return null;
  }
}
