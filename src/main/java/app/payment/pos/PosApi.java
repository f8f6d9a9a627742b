/*
 * Declares the two form-encoded POSTs the POS app makes. Both hit the same connector path and are
 * told apart by the methodName field, and Retrofit builds implementations of this interface in
 * DeviceRegistrar and MiniStatementFetcher.
 */
package app.payment.pos;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PosApi {

    @FormUrlEncoded
    @POST("/ExampleAppJSONConnectorPRO/ExampleAndroidConnector")
    Call<DeviceInfoResponse> registerDevice(
            @Field("methodName") String methodName,
            @Field("agentId") String agentId,
            @Field("userId") String userId,
            @Field("language") String language,
            @Field("channel") String channel,
            @Field("hardwareId") String hardwareId,
            @Field("devicePin") String devicePin,
            @Field("deviceName") String deviceName
    );

    @FormUrlEncoded
    @POST("/ExampleAppJSONConnectorPRO/ExampleAndroidConnector")
    Call<MiniStatementResponse> getMiniStatement(
            @Field("methodName") String methodName,
            @Field("agentId") String agentId,
            @Field("userId") String userId,
            @Field("deviceId") String deviceId,
            @Field("cashierName") String cashierName,
            @Field("channel") String channel,
            @Field("hardwareId") String hardwareId,
            @Field("terminalId") String terminalId,
            @Field("deviceDate") String deviceDate,
            @Field("numTransactions") String numTransactions,
            @Field("showPending") String showPending,
            @Field("check_status") String status,
            @Field("deviceName") String deviceName,
            @Field("language") String language
    );
}
