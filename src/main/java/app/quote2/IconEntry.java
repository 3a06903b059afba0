package app.quote2;

/**
 * One indicator icon by id: its name and image bytes, as QuoteConverter.toIconMap copies it.
 */
public class IconEntry {
    public int iconId = 0;
    public String iconName = "";
    public byte[] iconContent = null;
}
