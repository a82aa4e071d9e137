package app.util;

/**
 * Phone number display helpers.
 */
public class PhoneUtil {

    /**
     * Masks the middle digits of a phone number: 13812345678 becomes 138****5678.
     */
    public static String getAnonymousPhoneNum(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        int keepEnd = 4;
        int keepStart = Math.min(3, phone.length() - keepEnd - 1);
        StringBuilder sb = new StringBuilder(phone.substring(0, keepStart));
        for (int i = keepStart; i < phone.length() - keepEnd; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - keepEnd)).toString();
    }
}
