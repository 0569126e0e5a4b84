/*
 * Serializable record of an offered firmware image: where to fetch it over FTP, its checksum,
 * version, description, file type and size.
 */
package net.alnetro.linkus.sdk.bean;

import java.io.Serializable;

/** A firmware image offered by /device_firmware/check_version. */
public class FirmwareUpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ftp_url;
	public String ftp_user;
	public String ftp_pass;
	public String md5;
	public String version;
	public String descript;
	public String file_type;
	public long size;
}
