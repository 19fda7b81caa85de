/*
 * Describes one purchasable VPN plan: a numeric price alongside a separate display string,
 * validity and trial lengths as longs with text units, ids for the plan and the store product, and
 * flags for active and subscription state. Each field has one getter and one setter and nothing
 * else, so any checks on prices or lengths happen in callers. GetProductDataModel and
 * ValidateProductModel carry these plans in lists.
 */
package com.melvivia.cyberprotectionpro.data.model;

public class VPNPlanDTO {

    private String productType;
    /**
     * A double, so a price such as 0.1 is a binary approximation; displayPrice holds the text to
     * show separately.
     */
    private double price;
    private String discount;
    private String displayPrice;
    private String planId;
    private String planType;
    /**
     * A primitive long, so an unset value reads 0 rather than null; what the number means depends
     * on validityUnit.
     */
    private long validityTime;
    /**
     * Has no unit field of its own in this class, unlike the paid trial, which pairs its length
     * with paidTrialValidityUnit.
     */
    private long freeTrialValidityTime;
    private String purchaseChannel;
    private String validityUnit;
    private String priceUnit;
    private String storeProductId;
    /**
     * A primitive boolean defaults to false when never set, unlike the boxed prodActiveStatus in
     * GetProductDataModel, which can be null.
     */
    private boolean active;
    private long paidTrialValidityTime;
    private String paidTrialValidityUnit;
    /**
     * Because the field name starts with "is", the accessors are isSubscription and
     * setSubscription; the setter can assign without this because its parameter name differs.
     */
    private boolean isSubscription;


    public long getFreeTrialValidityTime() {
        return freeTrialValidityTime;
    }

    public void setFreeTrialValidityTime(long freeTrialValidityTime) {
        this.freeTrialValidityTime = freeTrialValidityTime;
    }



    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public long getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(long validityTime) {
        this.validityTime = validityTime;
    }

    public String getPurchaseChannel() {
        return purchaseChannel;
    }

    public void setPurchaseChannel(String purchaseChannel) {
        this.purchaseChannel = purchaseChannel;
    }

    public String getValidityUnit() {
        return validityUnit;
    }

    public void setValidityUnit(String validityUnit) {
        this.validityUnit = validityUnit;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    public void setStoreProductId(String storeProductId) {
        this.storeProductId = storeProductId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getPaidTrialValidityTime() {
        return paidTrialValidityTime;
    }

    public void setPaidTrialValidityTime(long paidTrialValidityTime) {
        this.paidTrialValidityTime = paidTrialValidityTime;
    }

    public String getPaidTrialValidityUnit() {
        return paidTrialValidityUnit;
    }

    public void setPaidTrialValidityUnit(String paidTrialValidityUnit) {
        this.paidTrialValidityUnit = paidTrialValidityUnit;
    }

    public boolean isSubscription() {
        return isSubscription;
    }

    public void setSubscription(boolean subscription) {
        isSubscription = subscription;
    }
}
