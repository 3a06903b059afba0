package app.pushsetting.model;

/**
 * One push switch of a user: the notice type and whether its pushes are on.
 */
public class PushSettingData {
    public int type;
    public String userId;
    public boolean enabled;
}
