/*
 * Holds VPN connection details as three strings: an address, a description and a certificate; it
 * has the same fields as VpnInfoDto but does not implement Serializable.
 */
package com.melvivia.cyberprotectionpro.data.model;

public class ValidateUserVPNInfoModel {

    private String vpnIp;
    private String vpnDesc;
    /**
     * The certificate is kept as one string; any decoding happens outside this class.
     */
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
