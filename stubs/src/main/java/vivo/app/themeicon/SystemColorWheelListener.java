// Stand-in for the ROM's vivo.app.themeicon listener (device framework, not served by a registry).
package vivo.app.themeicon;

public interface SystemColorWheelListener {
    void onSystemColorWheelChanged(int mode, int[] colorList);
}
