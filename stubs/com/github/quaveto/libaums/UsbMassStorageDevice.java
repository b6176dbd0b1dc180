package com.github.quaveto.libaums;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.github.quaveto.libaums.fs.FileSystem;
import com.github.quaveto.libaums.partition.Partition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for libaums' UsbMassStorageDevice (a USB stick on an OTG port). Devices are the attached
 * USB devices with a mass-storage interface, as UsbManager reports them; the one partition holds the
 * files of the folder named by the system property "vrplayer.usb.dir" instead of a FAT32 volume.
 */
public class UsbMassStorageDevice {
    private final UsbManager usbManager;
    private final UsbDevice usbDevice;
    private List<Partition> partitions = new ArrayList<>();

    private UsbMassStorageDevice(UsbManager usbManager, UsbDevice usbDevice) {
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
    }

    public static UsbMassStorageDevice[] getMassStorageDevices(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbMassStorageDevice> devices = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                // Only the interface class is checked; libaums also requires the SCSI subclass and
                // the bulk-only protocol.
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                    devices.add(new UsbMassStorageDevice(usbManager, device));
                    break;
                }
            }
        }
        return devices.toArray(new UsbMassStorageDevice[0]);
    }

    public void init() throws IOException {
        if (!usbManager.hasPermission(usbDevice))
            throw new IllegalStateException("Missing permission to access usb device: " + usbDevice.getDeviceName());
        String dir = System.getProperty("vrplayer.usb.dir");
        if (dir == null || !new File(dir).isDirectory())
            throw new IOException("No readable medium in " + usbDevice.getDeviceName());
        partitions = Collections.singletonList(new Partition(new FileSystem(new File(dir))));
    }

    /**
     * Only forgets the partitions; libaums also releases the interface and closes the USB
     * connection.
     */
    public void close() {
        partitions = new ArrayList<>();
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public List<Partition> getPartitions() {
        return partitions;
    }
}
