/*
 * Builds ImMessageStatus for hand-made MessageInfo values and checks the row kind it stores in
 * errorCode, plus errorMessage for the failing cases. The token passed beside the message decides
 * ownership: here a token equal to conversationId gives the odd kind.
 */
package app.message3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.message4.ChatCardContent;
import app.message4.FileMessage2;
import app.message4.MessageInfo;
import app.message4.TextMessage2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The row kind the chat list gives a message: by content type, odd for the owner's own messages,
 * 1 for empty or unsupported content.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessageStatusTest {

    private static ImMessageStatus status(MessageInfo info, String token) {
        return new ImMessageStatus(RuntimeEnvironment.getApplication(), info, token);
    }

    @Test
    public void rowKindFollowsTypeAndOwner() {
        MessageInfo text = new MessageInfo();
        text.message = new TextMessage2();
        text.conversationId = "me";
        assertEquals(3, status(text, "me").errorCode);
        // Same text message with another token: the kind drops from 3 to 2, the even kind for
        // someone else's message.
        assertEquals(2, status(text, "other").errorCode);

        MessageInfo file = new MessageInfo();
        FileMessage2 content = new FileMessage2();
        content.type = 3;
        file.message = content;
        assertEquals(20, status(file, "x").errorCode);
        content.fileTitle = "report.pdf";
        // A file of type 3 is kind 20 with no title and 18 once fileTitle is set, so the title
        // alone changes the row.
        assertEquals(18, status(file, "x").errorCode);

        MessageInfo card = new MessageInfo();
        card.message = new ChatCardContent();
        card.message.type = 104;
        assertEquals(6, status(card, "x").errorCode);
    }

    @Test
    public void emptyOrUnsupportedContentIsAnError() {
        ImMessageStatus empty = status(new MessageInfo(), "x");
        assertEquals(1, empty.errorCode);
        assertEquals("该消息内容为空!", empty.errorMessage);

        MessageInfo unknown = new MessageInfo();
        unknown.message = new TextMessage2();
        // Type 112 has no row kind here, so it falls to kind 1 with a message about upgrading
        // instead of the empty-content text.
        unknown.message.type = 112;
        ImMessageStatus status = status(unknown, "x");
        assertEquals(1, status.errorCode);
        assertTrue(status.errorMessage.contains("升级"));
    }
}
