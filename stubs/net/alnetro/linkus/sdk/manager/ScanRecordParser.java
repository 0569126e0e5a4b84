/*
 * Stand-in (replacement for code that is not available): parses a
 * BLE advertisement (scan record) into its service data, keyed by service UUID.
 */
package net.alnetro.linkus.sdk.manager;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ScanRecordParser {
    private final byte[] scanRecord;

    public ScanRecordParser(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    /** Service data of AD types 0x16, 0x20 and 0x21 (16-, 32- and 128-bit UUIDs, little-endian). */
    public Map<ParcelUuid, byte[]> getServiceData() {
        Map<ParcelUuid, byte[]> result = new HashMap<ParcelUuid, byte[]>();
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xFF;
            if (length == 0 || i + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xFF;
            int uuidLength = type == 0x16 ? 2 : type == 0x20 ? 4 : type == 0x21 ? 16 : 0;
            if (uuidLength > 0 && length - 1 >= uuidLength) {
                int start = i + 2;
                UUID uuid;
                if (uuidLength == 16) {
                    long lsb = 0, msb = 0;
                    for (int k = 0; k < 8; k++) {
                        lsb |= (scanRecord[start + k] & 0xFFL) << (8 * k);
                        msb |= (scanRecord[start + 8 + k] & 0xFFL) << (8 * k);
                    }
                    uuid = new UUID(msb, lsb);
                } else {
                    long value = 0;
                    for (int k = 0; k < uuidLength; k++) {
                        value |= (scanRecord[start + k] & 0xFFL) << (8 * k);
                    }
                    uuid = new UUID((value << 32) | 0x1000L, 0x800000805F9B34FBL);
                }
                result.put(new ParcelUuid(uuid), Arrays.copyOfRange(scanRecord, start + uuidLength, i + 1 + length));
            }
            i += length + 1;
        }
        return result;
    }
}
