package com.github.quaveto.libaums.server.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.github.quaveto.libaums.UsbMassStorageDevice;
import com.github.quaveto.libaums.fs.UsbFile;
import com.github.quaveto.libaums.server.http.server.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/** Job 16 (USB OTG): an attached stick is found, opened and its files served to the players on port 62445. */
@RunWith(RobolectricTestRunner.class)
public class UsbFileHttpServerServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void attachedStickIsListedAndItsFileServedAtItsUrl() throws Exception {
        Files.write(tmp.newFile("a.mp4").toPath(), new byte[] {1, 2, 3});
        byte[] clip = "second clip".getBytes("UTF-8");
        tmp.newFolder("sub");
        Files.write(tmp.newFile("sub/b c.mkv").toPath(), clip);
        System.setProperty("vrplayer.usb.dir", tmp.getRoot().getPath());
        Context context = RuntimeEnvironment.getApplication();
        UsbInterface storage = new UsbInterface(0, 0, "storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80);
        UsbConfiguration config = new UsbConfiguration(1, "config", 0, 100);
        config.setInterfaces(new UsbInterface[] {storage});
        UsbDevice stick = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0781, 0x5567, 0, 0, 0, "maker", "stick", "1.0",
                new UsbConfiguration[] {config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(stick, true);

        // as MainActivity.checkUsbDevices/mountUsbDevice and LocalVideoListAdapter's USB scan call the library
        UsbMassStorageDevice[] devices = UsbMassStorageDevice.getMassStorageDevices(context);
        assertEquals(1, devices.length);
        devices[0].init();
        UsbFile root = devices[0].getPartitions().get(0).getFileSystem().getRootDirectory();
        UsbFile sub = root.search("sub");
        assertEquals(2, root.listFiles().length);
        assertEquals("b c.mkv", sub.listFiles()[0].getName());
        assertEquals(clip.length, sub.listFiles()[0].getLength());

        // MainActivity binds the service and starts the server on the folder; the adapter builds the play URL
        UsbFileHttpServerService service = ((UsbFileHttpServerService.ServiceBinder)
                Robolectric.setupService(UsbFileHttpServerService.class).onBind(new Intent())).getService();
        service.startServer(root, new HttpServer(62445));
        try {
            String url = service.getServer().getBaseUrl() + URLEncoder.encode("sub/b c.mkv", "utf-8");
            assertEquals("http://127.0.0.1:62445/sub%2Fb+c.mkv", url);
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(clip, in.readAllBytes());
            }
        } finally {
            service.stopServer();
            devices[0].close();
            System.clearProperty("vrplayer.usb.dir");
        }
    }
}
