/*
 * Builds the message-change and type-reload Uris by appending a path segment to
 * MessageProviderUri's provider Uri. Each is built on first request and cached in a static field,
 * so later calls reuse it whatever Context they pass.
 */
package push.message;

import android.content.Context;
import android.net.Uri;

import message.MessageProviderUri;

public class MessageUris {
    private static Uri messageChangeUri;
    private static Uri typeReloadUri;

    public static Uri getMessageChangeUri(Context context) {
        if (messageChangeUri == null) {
            messageChangeUri = Uri.withAppendedPath(MessageProviderUri.getProviderUri(context), "message_change");
        }
        return messageChangeUri;
    }

    public static Uri getTypeReloadUri(Context context) {
        if (typeReloadUri == null) {
            typeReloadUri = Uri.withAppendedPath(MessageProviderUri.getProviderUri(context), "type_reload");
        }
        return typeReloadUri;
    }
}
