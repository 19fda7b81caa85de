package com.melvivia.cyberprotectionpro.data.model;

/**
 * The VPN server to use and what is left of the plan.
 */
public class ValidateUserDataModel {

    private VpnInfoDto vpnInfoDto;
    /**
     * This is a whole number as text, read with validityUnit; MainActivity parses it with
     * Integer.parseInt.
     */
    private String validity;
    private String validityUnit;

    public VpnInfoDto getVpnInfoDto() {
        return vpnInfoDto;
    }

    public String getValidity() {
        return validity;
    }

    public String getValidityUnit() {
        return validityUnit;
    }
}
