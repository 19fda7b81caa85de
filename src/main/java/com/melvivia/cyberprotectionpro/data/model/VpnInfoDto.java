/*
 * Holds the same three VPN strings as ValidateUserVPNInfoModel but implements Serializable, so it
 * can pass through standard Java object serialization.
 */
package com.melvivia.cyberprotectionpro.data.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing members changes it, and older serialized forms then fail to read.
 */
public class VpnInfoDto implements Serializable {

    private String vpnIp;
    private String vpnDesc;
    private String certificate;

    public String getVpnIp() {
        return vpnIp;
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public String getVpnDesc() {
        return vpnDesc;
    }

    public void setVpnDesc(String vpnDesc) {
        this.vpnDesc = vpnDesc;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
