package logic;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;

/**
 * Small helpers for run IDs and output folders.
 */
public class Utilities_MVP {

    private static final String SALT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @param length the number of characters
     * @return a random string of letters and digits
     */
    public static String getSaltString(int length) {
        StringBuilder salt = new StringBuilder(length);
        while (salt.length() < length) {
            salt.append(SALT_CHARS.charAt(RANDOM.nextInt(SALT_CHARS.length())));
        }
        return salt.toString();
    }

    /**
     * Opens the folder in the desktop's file browser.
     *
     * @param folder the folder to open
     * @throws IOException when the folder cannot be opened
     */
    public static void openFolder(File folder) throws IOException {
        Desktop.getDesktop().open(folder);
    }
}
