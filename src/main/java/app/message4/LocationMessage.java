package app.message4;

/** Location content; the list shows it with no text. */
public class LocationMessage extends BaseMessage {
}
