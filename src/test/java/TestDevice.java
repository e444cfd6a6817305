/*
 * Sets up, once per JVM, a MicroEmulator environment with no window: an emulator context, the
 * default device, in-memory record stores and the game's MIDlet as the current one. Every test
 * that needs Font, Image or Graphics calls init first, and later calls return at once.
 */
import java.io.InputStream;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * MicroEmulator's default device with no window and the game's MIDlet as the current one, so
 * Font, Image, Graphics and RecordStore work in tests.
 */
final class TestDevice {
    /**
     * Non-null once set-up has started; init uses it as its done flag and is synchronized so two
     * test classes cannot build the device at the same time.
     */
    private static Common common;

    static synchronized void init() {
        if (common != null) {
            return;
        }
        // Supplies the headless display component, J2SE input, display and fonts; resources come
        // from the test class path, and platform requests are refused.
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return TestDevice.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        common = new Common(context);
        try {
            // The checked IOException from loading the device is rethrown unchecked so the calling
            // test fails at set-up.
            common.setDevice(DeviceImpl.create(context, TestDevice.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Record stores live in memory, so nothing persists after the JVM exits.
        common.setRecordStoreManager(new MemoryRecordStoreManager());
        // Resources such as images are looked up through the current MIDlet's classes.
        MIDletBridge.setCurrentMIDlet(new GameMIDlet());
    }
}
