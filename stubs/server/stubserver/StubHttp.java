/* Helpers the stand-in servers share: digests, the user centre's "Jar&" sign rule, form decoding and placeholder
 * pictures. Part of the stand-ins, not of the project's code. */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

final class StubHttp {

    private StubHttp() {
    }

    /** The digest of the text's UTF-8 bytes as lower-case hex, e.g. hex("MD5", …). */
    static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sign of SDKConnectionUtil.markReqParams: "Jar&", each non-empty value by sorted key and '&', the key. */
    static String jarSign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder("Jar&");
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getKey().equals("signType") && !entry.getValue().isEmpty()) {
                text.append(entry.getValue()).append('&');
            }
        }
        return hex("MD5", text.append(key).toString());
    }

    /** Decodes a query string or form body into the map; a name without '=' gets "". */
    static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A PNG of the given size in one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
