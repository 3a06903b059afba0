package app.message4;

/** Quote (type 5): the text sent with the quote and the quoted message. */
public class ReferenceMessage2 extends BaseMessage {
    public String editSendText;
    public String userId;
    public BaseMessage referenceMessage;
    public String referenceUid;
    public String referenceId;
    public String referenceName;
    public String referenceObjectName;
    public String referenceUrl;
}
