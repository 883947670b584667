/*
 * Declares the backend calls as a Retrofit interface. Each method sends its HashMap as URL-encoded
 * form fields in a POST to the same relative path, so only the map contents differ between
 * requests. The returned Call can be run with execute or enqueue, and a CancelableCallback fits
 * enqueue. Bodies are converted to the declared type, mostly a Result wrapping a typed payload.
 */
package com.evverix.Bicycle_Client.retrofit;

import com.evverix.Bicycle_Client.entity.AddressResult;
import com.evverix.Bicycle_Client.entity.AlipayInfo;
import com.evverix.Bicycle_Client.entity.AreaData;
import com.evverix.Bicycle_Client.entity.AuthCodeResult;
import com.evverix.Bicycle_Client.entity.BikeInfoResult;
import com.evverix.Bicycle_Client.entity.CouponData;
import com.evverix.Bicycle_Client.entity.CreditData;
import com.evverix.Bicycle_Client.entity.CreditResult;
import com.evverix.Bicycle_Client.entity.Customer;
import com.evverix.Bicycle_Client.entity.DepositAmountResult;
import com.evverix.Bicycle_Client.entity.Id;
import com.evverix.Bicycle_Client.entity.LoginResult;
import com.evverix.Bicycle_Client.entity.Message;
import com.evverix.Bicycle_Client.entity.MyRouteData;
import com.evverix.Bicycle_Client.entity.NearBikeResult;
import com.evverix.Bicycle_Client.entity.NickNameResult;
import com.evverix.Bicycle_Client.entity.OrderDetailResult;
import com.evverix.Bicycle_Client.entity.PayedResult;
import com.evverix.Bicycle_Client.entity.PersonResult;
import com.evverix.Bicycle_Client.entity.QiNiuTokenObj;
import com.evverix.Bicycle_Client.entity.Remain;
import com.evverix.Bicycle_Client.entity.RemainConfig;
import com.evverix.Bicycle_Client.entity.Result;
import com.evverix.Bicycle_Client.entity.Rs;
import com.evverix.Bicycle_Client.entity.ServicePhoneResult;
import com.evverix.Bicycle_Client.entity.SignTestResult;
import com.evverix.Bicycle_Client.entity.TranDetailResult;
import com.evverix.Bicycle_Client.entity.TripDetailsData;
import com.evverix.Bicycle_Client.entity.UnPayedOrder;
import com.evverix.Bicycle_Client.entity.UserResult;
import com.evverix.Bicycle_Client.entity.WechatpayInfo;
import com.evverix.Bicycle_Client.entity.WithdrawResult;

import java.util.HashMap;
import java.util.List;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 所有接口均以表单方式提交，参数用Map传递
 */
public interface HappyBikeService {

   /**
    * Uses the raw Result with no type argument, so no typed payload is parsed.
    */
   @FormUrlEncoded
   @POST("?")
    Call<Result> uploadPark(@FieldMap HashMap<String, String> map);

   /**
    * Same map-in, bare-Result-out shape as uploadPark.
    */
   @FormUrlEncoded
   @POST("?")
    Call<Result> uploadService(@FieldMap HashMap<String, String> map);

   /**
    * Bare Result; addCollectAddress and updateCollectAddress share this signature.
    */
   @FormUrlEncoded
   @POST("?")
    Call<Result> addAddress(@FieldMap HashMap<String, String> map);

    /*获取验证码*/
   @FormUrlEncoded
   @POST("?")
    Call<Result<AuthCodeResult>> getAuthCode(@FieldMap HashMap<String, String> map);

    /*根据坐标获取附近的单车*/
    @FormUrlEncoded
    @POST("?")
    Call<Result<List<NearBikeResult>>> getNearBikes(@FieldMap HashMap<String, String> map);

    /*获取行程详情*/
    @FormUrlEncoded
    @POST("?")
    Call<Result<TripDetailsData>> getTripDetailsData(@FieldMap HashMap<String, String> map);

    /*获取会员信息*/
    @FormUrlEncoded
    @POST("?")
    Call<Result<Customer>> getAuthentication(@FieldMap HashMap<String, String> map);

    /**
     * 用户登录、注册、忘记密码
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<LoginResult>> getLoginResult(@FieldMap HashMap<String, String> map);

    /**
     * Bare Result; getCollectAddress is the call that returns AddressResult entries.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result> updateCollectAddress(@FieldMap HashMap<String, String> map);

    /**
     * 修改昵称
     */
    @FormUrlEncoded
    @POST("?")
    Call<NickNameResult> updateNickName(@FieldMap HashMap<String, String> map);

    /**
     * 更换头像
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result> updateHeadimg(@FieldMap HashMap<String, String> map);

    /**
     * Payload is a single UserResult inside the Result wrapper.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<UserResult>> getUser(@FieldMap HashMap<String, String> map);

    /**
     * Payload type is SignTestResult, requested from the map alone like every other call.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<SignTestResult>> testSign(@FieldMap HashMap<String, String> map);

    /**
     * Payload is one PersonResult, unlike getUser, which parses into UserResult.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<PersonResult>> getPersonInfo(@FieldMap HashMap<String, String> map);

    /**
     * Retrofit converts the body using this nested generic type, giving a list of RemainConfig.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<List<RemainConfig>>> getRemainConfig(@FieldMap HashMap<String, String> map);

    /**
     * Bare Result, unlike updateNickName above, whose body parses straight into NickNameResult
     * with no wrapper.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result> updateNickname(@FieldMap HashMap<String, String> map);

    /**
     * Payload type Rs, the same type closeLockOrder returns.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<Rs>> pay(@FieldMap HashMap<String, String> map);

    /**
     * Payload is a DepositAmountResult.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<DepositAmountResult>> getDepositAmount(@FieldMap HashMap<String, String> map);

    /**
     * Returns AlipayInfo, the same payload type as getAlipayInfo.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<AlipayInfo>> postDeposit(@FieldMap HashMap<String, String> map);

    /**
     * Counterpart of postDeposit whose payload is WechatpayInfo instead of AlipayInfo.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<WechatpayInfo>> postDepositWechat(@FieldMap HashMap<String, String> map);

 /**
  * Payload is a WithdrawResult wrapped in Result.
  */
 @FormUrlEncoded
 @POST("?")
    Call<Result<WithdrawResult>> withdraw(@FieldMap HashMap<String, String> map);

   /**
    * Same payload type as postDeposit, from a separate method with its own map.
    */
   @FormUrlEncoded
   @POST("?")
    Call<Result<AlipayInfo>> getAlipayInfo(@FieldMap HashMap<String, String> map);

   /**
    * Payload is a single BikeInfoResult.
    */
   @FormUrlEncoded
   @POST("?")
    Call<Result<BikeInfoResult>> getBikeInfo(@FieldMap HashMap<String, String> map);

   /**
    * Payload is a ServicePhoneResult.
    */
   @FormUrlEncoded
   @POST("?")
    Call<Result<ServicePhoneResult>> getServicePhone(@FieldMap HashMap<String, String> map);

    /**
     * Single CreditResult; getCreditDetail returns a list of CreditData instead.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<CreditResult>> getCreditSum(@FieldMap HashMap<String, String> map);

    /**
     * Payload is an UnPayedOrder object.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<UnPayedOrder>> getUnfinishOrder(@FieldMap HashMap<String, String> map);

    /**
     * Payload is an Id object.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<Id>> addOrder(@FieldMap HashMap<String, String> map);

    /**
     * calPay and calResult share this signature and payload type, so the map contents are all that
     * tells them apart.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<OrderDetailResult>> calPay(@FieldMap HashMap<String, String> map);

    /**
     * Identical request and response shape to calPay.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<OrderDetailResult>> calResult(@FieldMap HashMap<String, String> map);

    /**
     * Bare Result with no declared payload type.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result> getPromoCode(@FieldMap HashMap<String, String> map);

    /**
     * Single Remain payload; getRemainConfig returns a list instead.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<Remain>> getRemain(@FieldMap HashMap<String, String> map);

    /**
     * Payload is a list of MyRouteData.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<List<MyRouteData>>> getMyRoute(@FieldMap HashMap<String, String> map);

    /**
     * Payload is a list of Message entities.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<List<Message>>> getMessage(@FieldMap HashMap<String, String> map);

    /**
     * Payload is a list of TranDetailResult.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<List<TranDetailResult>>> getTranDetail(@FieldMap HashMap<String, String> map);

    /**
     * Payload is a list of CouponData.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<List<CouponData>>> getCoupon(@FieldMap HashMap<String, String> map);

    /**
     * List form of credit data, beside the single CreditResult from getCreditSum.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<List<CreditData>>> getCreditDetail(@FieldMap HashMap<String, String> map);

    /**
     * Returns an Rs payload, the same type as pay.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<Rs>> closeLockOrder(@FieldMap HashMap<String, String> map);

    /**
     * Payload is a list of AddressResult.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<List<AddressResult>>> getCollectAddress(@FieldMap HashMap<String, String> map);

    /**
     * Bare Result, matching addAddress and updateCollectAddress in shape.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result> addCollectAddress(@FieldMap HashMap<String, String> map);

    /**
     * Payload is a list of AreaData.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<List<AreaData>>> getArea(@FieldMap HashMap<String, String> map);

   /**
    * Payload is a PayedResult.
    */
   @FormUrlEncoded
   @POST("?")
    Call<Result<PayedResult>> getPayedResult(@FieldMap HashMap<String, String> map);

    /**
     * Payload is a QiNiuTokenObj, fetched through the same form POST as every other call.
     */
    @FormUrlEncoded
    @POST("?")
    Call<Result<QiNiuTokenObj>> getQiniuToken(@FieldMap HashMap<String, String> map);

}
