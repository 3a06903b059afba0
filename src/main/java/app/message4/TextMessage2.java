package app.message4;

/** Text content (type 0). */
public class TextMessage2 extends BaseMessage {
    public String text;
}
