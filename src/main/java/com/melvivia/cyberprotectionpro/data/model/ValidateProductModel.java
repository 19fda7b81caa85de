/*
 * Pairs a product identifier with its list of VPNPlanDTO plans, the same shape as
 * GetProductDataModel without the active flag.
 */
package com.melvivia.cyberprotectionpro.data.model;

import java.util.ArrayList;

public class ValidateProductModel {

    private String productId;


    /**
     * The list is returned by reference, so changes made through the getter affect this object.
     */
    private ArrayList<VPNPlanDTO> vpnPlansList;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public ArrayList<VPNPlanDTO> getVpnPlansList() {
        return vpnPlansList;
    }

    public void setVpnPlansList(ArrayList<VPNPlanDTO> vpnPlansList) {
        this.vpnPlansList = vpnPlansList;
    }
}
