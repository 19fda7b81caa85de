/*
 * Retrofit service interface for the VPN backend: login or sign-up, user and product validation,
 * product listing, purchase recording and device details. Each method only builds a Call, which
 * does nothing until the caller executes or enqueues it, and its response body is converted into
 * the named model class. The paths have no leading slash, so Retrofit resolves them against the
 * base URL given to the Retrofit instance that creates this interface. Most endpoints sit under a
 * v4.0 path segment, while both purchase methods use v1.0.
 */
package com.melvivia.cyberprotectionpro.network;

import com.melvivia.cyberprotectionpro.data.RequestPurchaseData;
import com.melvivia.cyberprotectionpro.data.RequestSaveDeviceDetails;
import com.melvivia.cyberprotectionpro.data.model.GetProductDataResponseDTO;
import com.melvivia.cyberprotectionpro.data.model.LogInHeaderModel;
import com.melvivia.cyberprotectionpro.data.model.PurchaseDataResponce;
import com.melvivia.cyberprotectionpro.data.model.RequestLogIn;
import com.melvivia.cyberprotectionpro.data.model.RequestPurchaseFreeTrailData;
import com.melvivia.cyberprotectionpro.data.model.RequestValidateProduct;
import com.melvivia.cyberprotectionpro.data.model.RequestValidateUser;
import com.melvivia.cyberprotectionpro.data.model.SaveDataResponce;
import com.melvivia.cyberprotectionpro.data.model.ValidateProductHeaderDataModel;
import com.melvivia.cyberprotectionpro.data.model.ValidateUserHeaderModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {

    @POST("VpnService/v4.0/vpn_service/signUpOrLogin")
    Call<LogInHeaderModel> getLogIn(@Body RequestLogIn request);

    @POST("VpnService/v4.0/vpn_service/validateUser")
    Call<ValidateUserHeaderModel> getValidateUser(@Body RequestValidateUser request);

    @POST("VpnService/v4.0/vpn_service/validateProduct")
    Call<ValidateProductHeaderDataModel> getValidateProduct(@Body RequestValidateProduct request);

    /**
     * The only GET call; it sends no request body.
     */
    @GET("VpnService/v4.0/vpn_service/getProduct")
    Call<GetProductDataResponseDTO> getProduct();

    @POST("VpnService/v1.0/purchase_controller/purchase")
    Call<PurchaseDataResponce> savePurchaseData(@Body RequestPurchaseData request);

    /**
     * Posts to the same purchase endpoint as savePurchaseData and returns the same response type,
     * but sends a free-trial request body instead.
     */
    @POST("VpnService/v1.0/purchase_controller/purchase")
    Call<PurchaseDataResponce> savePurchaseFreeData(@Body RequestPurchaseFreeTrailData request);

    /**
     * The trailing slash is kept as part of the request path, unlike the other endpoints.
     */
    @POST("VpnService/v4.0/vpn_service/saveDeviceDetails/")
    Call<SaveDataResponce> getSaveDeviceDetails(@Body RequestSaveDeviceDetails request);
}
