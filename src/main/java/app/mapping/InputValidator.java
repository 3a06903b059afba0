package app.mapping;

import java.util.regex.Pattern;

/** Checks of what the user types on the login and profile screens. */
public final class InputValidator {

    /** A mainland mobile number: 11 digits, starting with 1 and then 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    /** A nickname of Chinese characters, letters, digits, '_' and '-' only. */
    private static final Pattern NICKNAME = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9_-]+");

    private InputValidator() {
    }

    public static boolean isValidPhone(CharSequence text) {
        return text != null && MOBILE.matcher(text.toString().trim()).matches();
    }

    public static boolean isMobile(CharSequence text) { return isValidPhone(text); }
    public static boolean isPhoneValid(CharSequence text) { return isValidPhone(text); }

    /** True when the nickname is empty or holds a character a nickname may not have. */
    public static boolean isIllegalNickname(String nickname) {
        return nickname == null || !NICKNAME.matcher(nickname.trim()).matches();
    }
}
