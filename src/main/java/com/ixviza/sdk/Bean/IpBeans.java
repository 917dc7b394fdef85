/*
 * Mutable holder for three network address strings, each null until its setter runs; the accessors
 * only read and write the fields.
 */
package com.ixviza.sdk.Bean;

public class IpBeans {
    private String netIp;
    private String netDetail;
    private String netIps;

    /**
     * This is the only constructor, so every instance starts with all three fields null.
     */
    public IpBeans() {
    }

    public String getNetIp() {
        return netIp;
    }
    public void setNetIp(String netIp) {
        this.netIp = netIp;
    }
    public String getNetDetail() {
        return netDetail;
    }
    public void setNetDetail(String netDetail) {
        this.netDetail = netDetail;
    }
    public String getNetIps() {
        return netIps;
    }
    public void setNetIps(String netIps) {
        this.netIps = netIps;
    }

}
