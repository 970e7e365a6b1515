import javax.microedition.lcdui.Image;

/**
 * The country list's state. BoxingCanvas.initCountrySelect fills the tables, and screen 5 paints
 * them and moves letterIndex and countryIndex.
 */
final class CountrySelect
{
    RoundController controller;
    String[] letters;
    String[][] countries;
    Image[] arrowImages;
    Image normalFont;
    Image highlightFont;
    int letterIndex;
    int countryIndex;
}
