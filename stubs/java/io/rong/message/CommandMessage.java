package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;


/** Rong IM SDK stand-in: a command (a name and its data) that is not shown. */
public class CommandMessage extends JsonContent {
    private String name;
    private String data;

    public static CommandMessage obtain(String name, String data) {
        CommandMessage message = new CommandMessage();
        message.name = name;
        message.data = data;
        return message;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.putOpt("name", name);
        json.putOpt("data", data);
    }
}
