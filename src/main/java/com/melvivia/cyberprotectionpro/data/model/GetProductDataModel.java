/*
 * Holds one product entry: its identifier, an active flag and its list of VPN plans;
 * GetProductDataResponseDTO carries a list of these as its body.
 */
package com.melvivia.cyberprotectionpro.data.model;

import java.util.ArrayList;

public class GetProductDataModel {

    /**
     * A boxed Boolean stays null until set, which is not the same as false, so callers that unbox
     * it must check for null first.
     */
    private Boolean prodActiveStatus;
    /**
     * The list is stored and returned by reference, so edits made through the getter's list change
     * this model.
     */
    private ArrayList<VPNPlanDTO> vpnPlansList;
    private String productId;

    public Boolean getProdActiveStatus() {
        return prodActiveStatus;
    }

    public void setProdActiveStatus(Boolean prodActiveStatus) {
        this.prodActiveStatus = prodActiveStatus;
    }

    public ArrayList<VPNPlanDTO> getVpnPlansList() {
        return vpnPlansList;
    }

    public void setVpnPlansList(ArrayList<VPNPlanDTO> vpnPlansList) {
        this.vpnPlansList = vpnPlansList;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
