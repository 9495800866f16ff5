/*
 * Builds a repeatable payment signature from a parameter map and a key.
 */
package cn.norrovia.module.sdk;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付参数签名：按键名排序、跳过空值，拼成 key=value&amp;... 后以密钥做 HmacSHA256，输出小写十六进制。
 */
public class PaySignUtil {

    public static String sign(Map<String, String> params, String key) {
        StringBuilder content = new StringBuilder();
        // Copying into a TreeMap sorts the pairs by key in natural string order and leaves the
        // caller's map unchanged; for {b=2, a=1, c=} the signed text is a=1&b=2.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // A null or empty value drops the whole pair, key included, so that pair never reaches
            // the signed text.
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(content.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x on a byte gives two lowercase hex digits even for negative bytes, so the
                // 32-byte HmacSHA256 result becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, a null key included, comes out as an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
