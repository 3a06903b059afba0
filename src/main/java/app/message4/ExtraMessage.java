package app.message4;

/** Command content (type 6): a command name and its JSON data. */
public class ExtraMessage extends BaseMessage {
    public String extraKey;
    public String extraValue;
}
