/*
 * String, array and host helpers: comma joining and splitting, SHA-256 hex digests, IPv4 and
 * hostname checks, and host filtering against exclusion lists. Host filtering in matchesWildcard,
 * filterDomainList and isNotExcluded follows one rule. An entry matches a host when it equals the
 * host, or when the host matches it as a regular expression after a leading '*' is turned into
 * '.*'. buildTypedKey reads the cached network name from NetworkUtils, so its keys depend on
 * NetworkUtils.refreshNetworkName having run. Every member is static, and the only state is the
 * compiled IPv4 pattern and the hex digit table.
 */
package com.vivo.util;

import android.text.TextUtils;

import com.vivo.b.dns.IpVersion;
import com.vivo.monitor.log.Logger;
import com.vivo.monitor.model.DnsInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class CommonUtil {
    private static Pattern ipPattern = Pattern.compile("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$");

    /**
     * Joins with commas and no spaces: ["a","b"] gives "a,b", an empty array gives "" and a null
     * array gives null. Null elements appear as the text "null".
     */
    public static String joinStrings(String[] array) {
        if (array == null)
            return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            if (i != 0)
                builder.append(",");
            builder.append(array[i]);
        }
        return builder.toString();
    }

    public static String[] splitComma(String string) {
        // Empty or null input gives a zero-length array rather than [""]. String.split drops
        // trailing empty pieces, so "a,b," gives ["a","b"].
        return TextUtils.isEmpty(string) ? new String[0] : string.split(",");
    }

    public static String trimOrEmpty(String string) {
        // Null or empty input gives "", so callers never receive null.
        return TextUtils.isEmpty(string) ? "" : string.trim();
    }

    public static boolean isAscii(String str) {
        // An empty or null string is reported as not ASCII; otherwise every character must be in
        // the range 0 to 127.
        return !TextUtils.isEmpty(str) && str.matches("\\A\\p{ASCII}*\\z");
    }

    /**
     * Returns the digest as 64 uppercase hex characters, or "" if SHA-256 is unavailable. The key
     * bytes come from getBytes() with the platform default charset, so non-ASCII keys hash
     * according to that charset.
     */
    public static String sha256Hex(String key) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            if (Logger.isDebug) {
                Logger.info("CommonUtil", "Cannot find digest algorithm", e);
            }
        }
        if (messageDigest == null) {
            return "";
        } else {
            messageDigest.update(key.getBytes());
            return toHexString(messageDigest.digest());
        }
    }

    public static boolean isIpv4Address(String str) {
        return !(str == null || str.length() < 7 || str.length() > 15 || str.equals("")) && ipPattern.matcher(str).matches();
    }

    /**
     * A null host or empty pattern never matches. The pattern is used as a regular expression, so
     * '.' in it matches any character; "*.example.com" becomes ".*.example.com" and matches
     * "a.example.com".
     */
    public static boolean matchesWildcard(String host, String pattern) {
        if (host == null || TextUtils.isEmpty(pattern))
            return false;
        if (pattern.startsWith("*")) {
            pattern = "." + pattern;
        }
        // Equality uses the trimmed pattern, while the regex match uses the untrimmed one.
        return pattern.trim().equals(host) || host.matches(pattern);
    }

    /**
     * Each non-empty part gets an underscore in front: ("a","b") gives "_a_b", ("","b") gives
     * "_b", and both empty gives "".
     */
    public static String joinWithUnderscore(String key, String value) {
        String result = "";
        if (!TextUtils.isEmpty(key)) {
            result = "_" + key;
        }
        if (!TextUtils.isEmpty(value)) {
            result += "_" + value;
        }
        return result;
    }

    /**
     * Builds "<network name>-<host>:v4" or ":v6", for example "wifi-a.com:v4". The both value is
     * refused up front, so the default branch only serves other constants. Before a network name
     * is cached, concatenating null yields "null-a.com:v4".
     */
    public static String buildTypedKey(String host, IpVersion version) {
        if (version == IpVersion.both)
            throw new IllegalArgumentException("type can not be both");
        StringBuilder builder = new StringBuilder()
            .append(host);
        switch (version) {
            case v4:
                builder.append(":").append("v4");
                break;
            case v6:
                builder.append(":").append("v6");
                break;
            default:
                builder.append(":").append("both");
        }
        return NetworkUtils.getNetworkName() + "-" + builder.toString();
    }

    /**
     * [1,3,4] - [1,2] = [3,4]
     */
    public static String[] excludeArrays(String[] array, String[] exclude) {
        // An empty or null source gives a new empty array. An empty exclusion list returns the
        // source array itself, not a copy.
        if (array == null || array.length <= 0)
            return new String[0];
        if (exclude == null || exclude.length <= 0)
            return array;

        List<String> excludeList = Arrays.asList(exclude);
        List<String> dest = new ArrayList<String>();
        // Keeps source order and duplicates; each lookup is a linear scan of the exclusion list.
        for(String ip : array) {
            if (!excludeList.contains(ip))
                dest.add(ip);
        }
        return dest.toArray(new String[0]);
    }

    /**
     * [3,4] + [1,2] = [1,2,3,4]
     */
    public static String[] mergeArrays(String[] array, String[] exclude) {
        // A null or empty first array gives an empty result even when the second array is
        // non-empty. An empty second array returns the first array itself.
        if (array == null || array.length <= 0)
            return new String[0];
        if (exclude == null || exclude.length <= 0)
            return array;

        List<String> excludeList = Arrays.asList(exclude);
        // The result starts with the second array's items in their order, then appends first-array
        // items not already in it. So [3,4] + [1,2] gives [1,2,3,4], and [2,3] + [1,2] gives
        // [1,2,3].
        List<String> dest = new ArrayList<String>(excludeList);
        for(String ip : array) {
            if (!excludeList.contains(ip))
                dest.add(ip);
        }
        return dest.toArray(new String[0]);
    }

    public static boolean isValidHostname(final String hostname) {
        try {
            if (TextUtils.isEmpty(hostname)) {
                return false;
            }
            char[] chars = hostname.toCharArray();
            // Accepts 1 to 255 characters made only of ASCII letters, digits, dots and hyphens;
            // label lengths and where dots or hyphens sit are not checked.
            if (chars.length <= 0 || chars.length > 255)
                return false;
            for (char c : chars) {
                if (('A' <= c && c <= 'Z')
                    || ('a' <= c && c <= 'z')
                    || ('0' <= c && c <= '9')
                    || (c == '.')
                    || (c == '-'))
                    continue;
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uppercase digit table indexed by a nibble value from 0 to 15.
     */
    private static final char[] hexChars = "0123456789ABCDEF".toCharArray();

    private static String toHexString(final byte[] bytes) {
        final char[] hexChs = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; ++j)
        {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and encodes as "FF";
            // the high nibble is written first.
            int value = bytes[j] & 0x000000FF;
            hexChs[j * 2] = hexChars[value >>> 4];
            hexChs[j * 2 + 1] = hexChars[value & 0x0F];
        }
        return new String(hexChs);
    }

    /**
     * Returns false when there is no info or no domain survives, and true otherwise. With no skip
     * entries the domains stay as they are. Otherwise the kept domains replace the list, and empty
     * domains are dropped.
     */
    public static boolean filterDomainList(DnsInfo dnsInfo, String[] skippedDir) {
        if (dnsInfo == null || dnsInfo.isEmpty()) {
            return false;
        }
        if (skippedDir == null || skippedDir.length == 0)
            return true;

        List<String> passed = new ArrayList<String>();
        for (String domain : dnsInfo.getDomains()) {
            if (TextUtils.isEmpty(domain))
                continue;
            boolean in = false;
            for (String excludeHost : skippedDir) {
                if (TextUtils.isEmpty(excludeHost))
                    continue;

                if (excludeHost.startsWith("*")) {
                    // Only the loop variable changes, so the caller's array keeps its original
                    // entries.
                    excludeHost = "." + excludeHost;
                }

                if (excludeHost.equals(domain) || domain.matches(excludeHost)) {
                    in = true;
                    break;
                }
            }

            if (!in)
                passed.add(domain);
        }
        // When every domain is excluded, setDomains is not called, so the DnsInfo keeps its
        // original list.
        if (passed.isEmpty()) {
            return false;
        } else {
            String[] list = new String[passed.size()];
            for (int i = 0; i < list.length; i++) {
                list[i] = passed.get(i);
            }
            dnsInfo.setDomains(list);
            return true;
        }
    }

    /**
     * check the url should be excluded or not
     */
    public static boolean isNotExcluded(String url, String[] excluded) {
        // Returns false for an empty url and true for a null list. It returns false as soon as an
        // entry equals the url or, after a leading '*' becomes '.*', matches it as a regex.
        if (TextUtils.isEmpty(url))
            return false;

        if (excluded == null) {
            return true;
        }

        for (String dir : excluded) {
            if (!TextUtils.isEmpty(dir)) {
                // Exact equality is tested on the raw entry before the '*' prefix is adjusted.
                if (dir.equals(url))
                {
                    return false;
                }
                else if (dir.startsWith("*")) {
                    dir = "." + dir;
                }
                if (url.matches(dir))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns true on the first pattern that matchesWildcard accepts; a null or empty list gives
     * false.
     */
    public static boolean matchesAny(String host, List<String> patterns) {
        if (patterns != null && !patterns.isEmpty()) {
            for(String pattern : patterns) {
                if (CommonUtil.matchesWildcard(host, pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

}
