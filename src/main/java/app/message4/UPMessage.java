package app.message4;

/** A message as it comes from the IM SDK: its send status and expansion flags. */
public class UPMessage extends MessageInfo {
    public int sentStatus;
    public boolean canIncludeExpansion;
    public boolean verifyProhibit;

    @Override
    public void parseAll() {
        super.parseAll();
        prohibited = verifyProhibit;
    }
}
