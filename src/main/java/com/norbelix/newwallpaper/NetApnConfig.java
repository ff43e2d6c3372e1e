/*
 * Value object describing a connection: a network type code from HttpConst plus an optional proxy
 * host and port. equals and hashCode compare all three fields and treat two null hosts as equal.
 */
package com.norbelix.newwallpaper;

public class NetApnConfig {
	private int netType;
	private String netProxyHost;
	private int netProxyPort;

	/**
	 * Leaves the proxy host null and the port 0, which is the form used for direct connections.
	 */
	public NetApnConfig(int netType) {
		super();
		this.netType = netType;
	}

	public NetApnConfig(int netType, String netProxyHost, int netProxyPort) {
		super();
		this.netType = netType;
		this.netProxyHost = netProxyHost;
		this.netProxyPort = netProxyPort;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NetApnConfig other = (NetApnConfig) obj;
		if (netProxyHost == null) {
			if (other.netProxyHost != null)
				return false;
		} else if (!netProxyHost.equals(other.netProxyHost))
			return false;
		if (netProxyPort != other.netProxyPort)
			return false;
		if (netType != other.netType)
			return false;
		return true;
	}

	public String getNetProxyHost() {
		return netProxyHost;
	}

	public int getNetProxyPort() {
		return netProxyPort;
	}

	public int getNetType() {
		return netType;
	}

	/**
	 * With a null host, port 0 and type t, the result is ((31+0)*31+0)*31+t, i.e. 29791+t. The
	 * setters change this value, so an instance should not be mutated while it is a hash key.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((netProxyHost == null) ? 0 : netProxyHost.hashCode());
		result = prime * result + netProxyPort;
		result = prime * result + netType;
		return result;
	}

	public void setNetProxyHost(String netProxyHost) {
		this.netProxyHost = netProxyHost;
	}

	public void setNetProxyPort(int netProxyPort) {
		this.netProxyPort = netProxyPort;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

}
