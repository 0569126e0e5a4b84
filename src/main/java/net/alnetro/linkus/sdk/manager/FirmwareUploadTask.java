/*
 * Uploads a firmware image over the FFC0 service on a shared-pool thread. It checks the image
 * size, then asks the device through FFC1 for a reply whose 4-character tag chooses which region
 * of the file to send. It writes that region's 12-byte header to FFC1 and answers each FFC2
 * request, whose first two bytes name a 16-byte block, with an 18-byte packet holding that number
 * and the block. Progress reaches the manager in one-percent steps, every failure is reported as
 * an OTA error, and the file is always closed.
 */
package net.alnetro.linkus.sdk.manager;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Base64;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.alnetro.linkus.sdk.LinkusException;

final class FirmwareUploadTask implements Runnable {
	BlueToothDeviceConnector connector;
    private RandomAccessFile file;

    public FirmwareUploadTask(BlueToothDeviceConnector connector, RandomAccessFile randomAccessFile) {
        this.connector = connector;
        this.file = randomAccessFile;
    }

    @Override
    public void run() {
        try {
            // Only images of exactly this size are accepted; any other size fails with -1017
            // before the device is contacted.
            if (file.length() != 253952) {
                throw new LinkusException(-1017, "invalid fileSize " + file.length());
            }
            
            // Waits up to 10 seconds for the FFC1 reply; its third parsed field is the tag
            // compared with "AAAA" below.
            String base64Result = connector.writeAndWaitForResponse(
                    "FFC0", "FFC1", new byte[1]);
            Object[] result = BlueToothDeviceConnector.parseResponse(Base64.decode(base64Result, Base64.DEFAULT));
            
            int v = 4;
            long dataOffset;
            long dataLength;
            byte[] metadata = new byte[12];
            file.seek(v);
            file.readFully(metadata);
            // The header at offset 4 holds a word count in its second field, and shifting by 2
            // converts words to bytes. For example, a count of 0x1000 gives v = 0x4000.
            int cp = ((Integer) BlueToothDeviceConnector.parseResponse(metadata)[1]).intValue();
            v = cp << 2;
            
            BlueToothDeviceConnector.logger.e(result[0]);
            BlueToothDeviceConnector.logger.e(result[1]);
            BlueToothDeviceConnector.logger.e(result[2]);
            // With tag "AAAA", the data is the second region, starting at byte v, with its length
            // taken from the header at v + 4. Otherwise it is the first v bytes from offset 0.
            // Either way, the metadata sent next is the chosen region's header.
            if ("AAAA".equals(result[2])) {
                file.seek(v + 4);
                file.readFully(metadata);
                dataOffset = v;
                cp = ((Integer) BlueToothDeviceConnector.parseResponse(metadata)[1]).intValue();
                dataLength = cp << 2;
            } else {
                dataOffset = 0;
                dataLength = v;
            }
            
            connector.removeCachedValue("FFC0", "FFC1");
            connector.responseValue = null;
            connector.writeCharacteristicValue("FFC0", "FFC1", metadata, false);
            int i = 0;
            // Checks up to 33 times, 10 seconds apart, for the first FFC2 request. A reply on FFC1
            // instead is treated as an invalid software version.
            while (i < 33) {
                if (connector.getCachedValue("FFC0", "FFC1") != null) {
                    throw new LinkusException(-1017, "ota update software version invalid");
                }
                if (connector.responseValue != null) {
                    break;
                }
                Thread.sleep(10000);
                i++;
            }
            if (connector.responseValue == null) {
                throw new LinkusException(-1015);
            }
            BluetoothGattCharacteristic characteristic = connector.findCharacteristic("FFC0", "FFC2");
            if (characteristic == null) {
                throw new LinkusException(-1015);
            }
            
            byte[] packet = new byte[18];
            long byteCnt = 0;
            int bytesDownloaded = 0;
            int seqNbr = 0;
            int completed = 0;
            while (byteCnt < dataLength) {
                // Block number n (little-endian) maps to file offset dataOffset + n * 16, so n = 3
                // with dataOffset 0 sends bytes 48..63. responseValue is cleared before the write
                // so the next request is told apart from this one.
                seqNbr = (connector.responseValue[0] & 0xFF) | ((connector.responseValue[1] << 8) & 0xFF00);
                packet[0] = connector.responseValue[0];
                packet[1] = connector.responseValue[1];
                connector.responseValue = null;
                long position = dataOffset + (seqNbr << 4);
                file.seek(position);
                file.read(packet, 2, 16);
                byteCnt += 16;
                characteristic.setValue(packet);
                // Goes straight to the GATT rather than through the connector's write queue.
                connector.gatt.writeCharacteristic(characteristic);
                // Progress rises by at most one percent per block, so notifications count 1, 2, 3
                // and so on without skipping.
                completed = (int) ((byteCnt * 100 / dataLength));
                if(completed > bytesDownloaded) {
                    bytesDownloaded++;
                    connector.deviceManager.notifyOTAProgress(connector.deviceAddress, bytesDownloaded);
                }
                // No request is awaited after the last block. Otherwise the next request must
                // arrive within 10 seconds, or the resulting TimeoutException ends the upload with
                // -1015.
                if (byteCnt != dataLength) {
                    Future<?> reply = BlueToothDeviceConnector.scheduledExecutor.submit(new Runnable() {
						@Override
						public void run() {
							while (null == connector.responseValue && !Thread.currentThread().isInterrupted());
						}
					});
                    try {
                        reply.get(10000L, TimeUnit.MILLISECONDS);
                    } finally {
                        reply.cancel(true);
                    }
                }
            }
            
            connector.deviceManager.notifyOTASuccess(connector.deviceAddress);
            
        } catch (LinkusException e) {
        	BlueToothDeviceConnector.logger.e(e);
        	connector.deviceManager.notifyOTAError(connector.deviceAddress, e);
        } catch (IOException e) {
        	BlueToothDeviceConnector.logger.e(e);
        	connector.deviceManager.notifyOTAError(connector.deviceAddress, new LinkusException(-1001));
		} catch (TimeoutException e) {
			connector.deviceManager.notifyOTAError(connector.deviceAddress, new LinkusException(-1015));
		} catch (Exception e) {
			BlueToothDeviceConnector.logger.e(e);
			connector.deviceManager.notifyOTAError(connector.deviceAddress, new LinkusException(-1000));
		} finally {
        	if (null != file) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
        
    }
}
