/*
 * Helpers for advisor chat messages. Four methods merge one key into a JSON object string and
 * return the input unchanged when it is not one. Others map file type names to codes, read
 * fileDesc from JSON, turn HTML into plain text and take a URI's extension. removeRiskTip reads
 * the riskTipContent key that withRiskTipContent writes and strips that tip from the message's
 * visible text. None of them keep state.
 */
package app.advisor.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.message4.BaseMessage;
import app.message4.ChatCardContent;
import app.message4.ReferenceMessage2;
import app.message4.TextMessage2;

public class AdvisorMessageUtil {
    /**
     * Parses content as a JSON object, or starts an empty one when content is null or empty, then
     * sets advisorId and serializes it; e.g. "" with "a1" gives {"advisorId":"a1"}. Under org.json
     * a null advisorId removes the key.
     */
    public static String withAdvisorId(String content, String advisorId) {
        try {
            JSONObject obj;
            if (TextUtils.isEmpty(content)) {
                obj = new JSONObject();
            } else {
                obj = new JSONObject(content);
            }

            obj.put("advisorId", advisorId);

            return obj.toString();
        } catch (JSONException e) {
            // do nothing
        }
        // Reached only when content is not a JSON object, such as "[1]" or plain text: the input
        // is returned unchanged, with null turned into "".
        return content == null ? "" : content;
    }

    /**
     * Same merge as withAdvisorId, writing a JSON boolean under enablePush.
     */
    public static String withEnablePush(String content, boolean enablePush) {
        try {
            JSONObject obj;
            if (TextUtils.isEmpty(content)) {
                obj = new JSONObject();
            } else {
                obj = new JSONObject(content);
            }

            obj.put("enablePush", enablePush);

            return obj.toString();
        } catch (JSONException e) {
            // do nothing
        }
        return content == null ? "" : content;
    }

    /**
     * Same merge, storing msgId as a JSON number and overwriting any earlier msgId.
     */
    public static String withMsgId(String content, long msgId) {
        try {
            JSONObject obj;
            if (TextUtils.isEmpty(content)) {
                obj = new JSONObject();
            } else {
                obj = new JSONObject(content);
            }

            obj.put("msgId", msgId);

            return obj.toString();
        } catch (JSONException e) {
            // do nothing
        }
        return content == null ? "" : content;
    }

    /**
     * Same merge for riskTipContent, the key that removeRiskTip reads back.
     */
    public static String withRiskTipContent(String content, String riskTipContent) {
        try {
            JSONObject obj;
            if (TextUtils.isEmpty(content)) {
                obj = new JSONObject();
            } else {
                obj = new JSONObject(content);
            }

            obj.put("riskTipContent", riskTipContent);

            return obj.toString();
        } catch (JSONException e) {
            // do nothing
        }
        return content == null ? "" : content;
    }

    /**
     * Three-way comparison giving -1, 0 or 1; unlike subtraction it cannot overflow, e.g. a =
     * Long.MAX_VALUE and b = -1 still gives 1.
     */
    public static int compareLong(long a, long b) {
        if (a > b) return 1;
        if (a < b) return -1;
        return 0;
    }

    /**
     * Html.fromHtml parses the markup and toString keeps only the text, so tags are dropped and
     * entities such as &amp; become &; null or empty input gives "".
     */
    public static String encodeForDisplay(String originText) {
        if (!TextUtils.isEmpty(originText)) {
            final CharSequence encodedText = android.text.Html.fromHtml(originText, android.text.Html.FROM_HTML_MODE_COMPACT);
            return encodedText.toString();
        }
        return "";
    }

    /**
     * optString yields "" for a missing key; empty or unparsable content also gives "".
     */
    public static String getFileDesc(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject contentObj = new JSONObject(content);
                return contentObj.optString("fileDesc");
            } catch (JSONException e) {
                // do nothing
            }
        }
        return "";
    }

    /**
     * Matching ignores case, so "DOCX" gives 5; null, empty or unknown names give 0.
     */
    public static int getFileTypeCode(String fileTypeName) {
        if ("pdf".equalsIgnoreCase(fileTypeName)) {
            return 1;
        }
        if ("mp3".equalsIgnoreCase(fileTypeName)) {
            return 2;
        }
        if ("m4a".equalsIgnoreCase(fileTypeName)) {
            return 3;
        }
        if ("doc".equalsIgnoreCase(fileTypeName)) {
            return 4;
        }
        if ("docx".equalsIgnoreCase(fileTypeName)) {
            return 5;
        }
        if ("ppt".equalsIgnoreCase(fileTypeName)) {
            return 6;
        }
        if ("pptx".equalsIgnoreCase(fileTypeName)) {
            return 7;
        }
        if ("xls".equalsIgnoreCase(fileTypeName)) {
            return 8;
        }
        if ("xlsx".equalsIgnoreCase(fileTypeName)) {
            return 9;
        }
        if ("xlsm".equalsIgnoreCase(fileTypeName)) {
            return 10;
        }
        if ("csv".equalsIgnoreCase(fileTypeName)) {
            return 11;
        }
        if ("txt".equalsIgnoreCase(fileTypeName)) {
            return 12;
        }
        return 0;
    }

    public static String getFileExtension(Uri uri) {
        String ext = "";
        if (uri != null) {
            ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        return ext;
    }

    /**
     * Edits the message in place. If its JSON content holds a non-empty riskTipContent, that tip
     * and its dash separator are removed from the text field that matches the message class.
     * Invalid JSON, a missing key or a null message leave it untouched.
     */
    public static void removeRiskTip(BaseMessage message) {
        if (message != null) {
            String riskTip = null;
            if (!TextUtils.isEmpty(message.content)) {
                try {
                    JSONObject contentObj = new JSONObject(message.content);
                    riskTip = contentObj.optString("riskTipContent");
                } catch (JSONException e) {
                    riskTip = null;
                }
            }
            if (!TextUtils.isEmpty(riskTip)) {
                if (message instanceof TextMessage2) {
                    TextMessage2 textMsg = (TextMessage2)message;
                    if (!TextUtils.isEmpty(textMsg.text)) {
                        // The block form is tried first and the inline form only when the block is
                        // absent; replace strips every occurrence. E.g.
                        // "Hi\n------------------\nBe careful" with tip "Be careful" becomes "Hi".
                        final String riskTipBlock = "\n------------------\n" + riskTip;
                        final String riskTipInline = " ------------------ " + riskTip;
                        if (textMsg.text.contains(riskTipBlock)) {
                            textMsg.text = textMsg.text.replace(riskTipBlock, "");
                        } else if (textMsg.text.contains(riskTipInline)) {
                            textMsg.text = textMsg.text.replace(riskTipInline, "");
                        }
                    }
                } else if (message instanceof ReferenceMessage2) {
                    // For this class the tip is stripped from referenceId, using the same two
                    // separator forms.
                    ReferenceMessage2 refMsg = (ReferenceMessage2)message;
                    if (!TextUtils.isEmpty(refMsg.referenceId)) {
                        final String riskTipBlock = "\n------------------\n" + riskTip;
                        final String riskTipInline = " ------------------ " + riskTip;
                        if (refMsg.referenceId.contains(riskTipBlock)) {
                            refMsg.referenceId = refMsg.referenceId.replace(riskTipBlock, "");
                        } else if (refMsg.referenceId.contains(riskTipInline)) {
                            refMsg.referenceId = refMsg.referenceId.replace(riskTipInline, "");
                        }
                    }
                } else if (message instanceof ChatCardContent && message.type == 111) {
                    // Reached only for ChatCardContent whose type is 111; other card types keep
                    // cardText as is.
                    ChatCardContent chatCardContent = (ChatCardContent) message;
                    if(!TextUtils.isEmpty(chatCardContent.cardText)) {
                        final String riskTipBlock = "\n------------------\n" + riskTip;
                        final String riskTipInline = " ------------------ " + riskTip;
                        if (chatCardContent.cardText.contains(riskTipBlock)) {
                            chatCardContent.cardText = chatCardContent.cardText.replace(riskTipBlock, "");
                        } else if (chatCardContent.cardText.contains(riskTipInline)) {
                            chatCardContent.cardText = chatCardContent.cardText.replace(riskTipInline, "");
                        }
                    }
                }
            }
        }
    }

}
