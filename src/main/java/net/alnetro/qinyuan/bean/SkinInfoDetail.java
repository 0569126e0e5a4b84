/*
 * Detailed catalogue entry for one skin as the server describes it, including author, description,
 * size, download count and snapshot images; ids and device type are kept as strings.
 */
package net.alnetro.qinyuan.bean;

import java.io.Serializable;

public class SkinInfoDetail implements Serializable
{
	private static final long serialVersionUID = -913248220089177003L;

	public String skin_id;
	public String device_type;
	public String skin_author;
	public String skin_version;
	public long skin_version_id;
	public long skin_size;
	public String skin_url;
	public String skin_md5;
	public String skin_name;
	public String langs;
	public int downloads;
	public String description;
	public String last_modify;
	public String[] skin_snapshots;

}
