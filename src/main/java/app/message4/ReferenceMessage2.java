package app.message4;

/**
 * Quote (type 5): the text sent with it (referenceId), the quoted sender (referenceName), object
 * name and message id (referenceUrl), and the quoted content.
 */
public class ReferenceMessage2 extends BaseMessage {
    public BaseMessage referenceMessage;
    public String referenceId;
    public String referenceName;
    public String referenceObjectName;
    public String referenceUrl;
}
