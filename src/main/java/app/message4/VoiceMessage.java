package app.message4;

/** Recall notice: the list shows it as a withdrawn message. */
public class VoiceMessage extends BaseMessage {
}
