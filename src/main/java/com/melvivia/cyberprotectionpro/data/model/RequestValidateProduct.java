/*
 * Request body carrying only a product identifier, which Gson writes under the JSON key productId
 * because of @SerializedName.
 */
package com.melvivia.cyberprotectionpro.data.model;

import com.google.gson.annotations.SerializedName;

public class RequestValidateProduct {

    @SerializedName("productId")
    private String productId;

    public RequestValidateProduct(String productId) {
        this.productId = productId;
    }

    public String getproductId() {
        return productId;
    }

    public void setproductId(String productId) {
        this.productId = productId;
    }
}
