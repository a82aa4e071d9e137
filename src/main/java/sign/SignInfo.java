package sign;

import app.util.FileUtil;

/**
 * Where the sign of a signed endpoint and the last full answer to it are cached, as two text
 * files.
 */
public class SignInfo {

    private final String signValuePath;
    private final String signDataPath;

    public SignInfo(String signValuePath, String signDataPath) {
        this.signValuePath = signValuePath;
        this.signDataPath = signDataPath;
    }

    public String getSignValuePath() {
        return signValuePath;
    }

    public String getSignDataPath() {
        return signDataPath;
    }

    public String getSignValue() {
        return read(signValuePath);
    }

    public String getSignData() {
        return read(signDataPath);
    }

    private static String read(String path) {
        try {
            return FileUtil.getTextByFilePath(path);
        } catch (Exception e) {
            return null;
        }
    }
}
