package android.util;

/**
 * Stand-in for the device ROM's android.util.FtDeviceInfo, which only the maker's phones carry.
 * It reports a plain phone, never a foldable.
 */
public final class FtDeviceInfo {
    private FtDeviceInfo() {
    }

    public static String getDeviceType() {
        return "phone";
    }
}
