package net.alnetro.qinyuan.bean;

import java.io.Serializable;

public class JSConfig implements Serializable 
{
	private static final long serialVersionUID = 4645946573781802482L;
	/** user jid */
	public String userlid;
	/** devicelid或主机的lid */
	public String devicelid;
	/** cipher */
	public String auth;
	/** jwt */
	public String token;
	/** it's one of en、zh and default value is en */
	public String lang = "en";
	/** the request domain of skin asset or ajax */
	public String urlprefix;
	/**
	 * Starts as an empty string, while the other String fields without a default are left null by
	 * both constructors.
	 */
	public String phonemac = "";
	public String online;
	/** it's devicetype or gatewaydevicetype */
	public int devicetype;
	public int width;
	
	public JSConfig()
	{
		super();
	}

	/**
	 * lang keeps its "en" default and phonemac its empty default; online and width stay unset.
	 */
	public JSConfig(String userlid, String devicelid, String auth, String token, int devicetype,
			String urlprefix)
	{
		super();
		this.userlid = userlid;
		this.devicelid = devicelid;
		this.auth = auth;
		this.token = token;
		this.devicetype = devicetype;
		this.urlprefix = urlprefix;
	}
}
