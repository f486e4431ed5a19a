/*
 * Declares the Retrofit endpoints the app calls. Each method maps one HTTP verb and path, relative
 * to the base URL set in HttpManager, to a typed response bean read by the registered converters.
 * HttpManager builds the implementation from this interface. Every method except downloadFile
 * returns an RxJava Observable that sends its request only when subscribed, so callers pick
 * threads with subscribeOn and observeOn. Most methods declare the urlname:manage header next to
 * JSON content headers, so the client's interceptors see it on the request. Bodies arrive as
 * ready-made RequestBody objects, and callers build the JSON inside them.
 */
package com.norvefen.aichat.http;

import com.norvefen.aichat.model.AppVersionLastBean;
import com.norvefen.aichat.model.AvatarUploadBean;
import com.norvefen.aichat.model.BloodPressureListBean;
import com.norvefen.aichat.model.BloodSugarByDteBean;
import com.norvefen.aichat.model.BloodSugarDateListBean;
import com.norvefen.aichat.model.BubbleResponse;
import com.norvefen.aichat.model.ByIdMeInfoListBean;
import com.norvefen.aichat.model.ChatAlertResponseBean;
import com.norvefen.aichat.model.ChatRecordDetailBean;
import com.norvefen.aichat.model.ChatRecordListBean;
import com.norvefen.aichat.model.CheckPhoneBindBean;
import com.norvefen.aichat.model.CodeBean;
import com.norvefen.aichat.model.DeleteBean;
import com.norvefen.aichat.model.DeleteFamilyMemberBean;
import com.norvefen.aichat.model.DeleteTagItemListBean;
import com.norvefen.aichat.model.EditFamilyMemberDataBean;
import com.norvefen.aichat.model.FamilyMemberListBean;
import com.norvefen.aichat.model.FileToImageBean;
import com.norvefen.aichat.model.GetCartoonAvatarBean;
import com.norvefen.aichat.model.HealthDataBean;
import com.norvefen.aichat.model.HealthDataByIdBean;
import com.norvefen.aichat.model.ImageAndDocumentCheckBean;
import com.norvefen.aichat.model.ImageCodeBean;
import com.norvefen.aichat.model.InitChatDataSaveBean;
import com.norvefen.aichat.model.ListHealthActionBean;
import com.norvefen.aichat.model.LoginCodeBean;
import com.norvefen.aichat.model.LoginPassBean;
import com.norvefen.aichat.model.LoginUserInfoBean;
import com.norvefen.aichat.model.LoginUuidDataBean;
import com.norvefen.aichat.model.MeInfoListBean;
import com.norvefen.aichat.model.MyEquipmentBean2;
import com.norvefen.aichat.model.MyEquipmentDetailBean;
import com.norvefen.aichat.model.MyEquipmentList;
import com.norvefen.aichat.model.MyEquipmentTypeList;
import com.norvefen.aichat.model.NewFamilyBean;
import com.norvefen.aichat.model.OffUserBean;
import com.norvefen.aichat.model.OneClickLoginBean;
import com.norvefen.aichat.model.OneClickSkipBean;
import com.norvefen.aichat.model.PersonReportBean;
import com.norvefen.aichat.model.PresignBean;
import com.norvefen.aichat.model.RandomNicknameBean;
import com.norvefen.aichat.model.RandomQuestionBean;
import com.norvefen.aichat.model.ResetPassWordBean;
import com.norvefen.aichat.model.ResponseBaseBean;
import com.norvefen.aichat.model.RingBean;
import com.norvefen.aichat.model.SaveUserInfoBean;
import com.norvefen.aichat.model.SetAvatarBean;
import com.norvefen.aichat.model.SingleChatMessageSaveBean;
import com.norvefen.aichat.model.TagDataBean;
import com.norvefen.aichat.model.TagItemListBean;
import com.norvefen.aichat.model.TimeOptionsBean;
import com.norvefen.aichat.model.UpPassWordBean;
import com.norvefen.aichat.model.UuidBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit turns this interface into a proxy. HttpManager.getService hands one out only for this
 * interface, and each method call builds a fresh request.
 */
public interface ApiService {

    @GET("getCodeNotNeedSwitch")
    Observable<ImageCodeBean> getImageBean();

    /**
     * With no Content-Type declared, the media type comes from the RequestBody itself. Callers
     * must therefore create the body with the type the login endpoint expects.
     */
    @POST("app/login")
    Observable<LoginPassBean> loginPass(@Body RequestBody requestBody);

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("smsCaptcha")
    Observable<CodeBean> getCode(@Body RequestBody requestBody);


    /**
     * The SMS login body goes out as JSON under the same three headers as getCode, and the
     * response parses into LoginCodeBean rather than LoginPassBean.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("ai/smsLogin")
    Observable<LoginCodeBean> loginCode(@Body RequestBody requestBody);

    /**
     * A POST with a caller-built JSON body whose response parses into OneClickLoginBean; it
     * carries the same header set as the SMS login.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("oneClickLogin")
    Observable<OneClickLoginBean> oneClickLogin(@Body RequestBody requestBody);

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("business/prepareQuestion/change")
    Observable<RandomQuestionBean> getRandomQuestion();

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("system/user/profile")
    Observable<MeInfoListBean> getMeInfoListData();

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("business/householdMember/myself")
    Observable<LoginUserInfoBean> getUserData();

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @PUT("business/householdMember/updateMyself")
    Observable<SaveUserInfoBean> saveUserInfo(@Body RequestBody requestBody);

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("business/householdMember/randomName")
    Observable<RandomNicknameBean> getRandomNicknameBean();

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("business/common/getTimeOptions")
    Observable<TimeOptionsBean> getOptionsByTime(@Query("surveyTime") String surveyTime);

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("business/householdInformation")
    Observable<HealthDataBean> addReportToService(@Body RequestBody requestBody);

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("business/chatAppRecord/saveOrUpdate")
    Observable<InitChatDataSaveBean> saveInitChatToService(@Body RequestBody requestBody);

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("business/chatMessageAppDetail/save")
    Observable<SingleChatMessageSaveBean> saveSingleChatDataToService(@Body RequestBody requestBody);

    /**
     * Unpaged overload of the chat record list that sends only platformType, with no pageSize or
     * pageNum in the URL.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("business/chatAppRecord/list")
    Observable<ChatRecordListBean> getChatHistoryList(@Query("platformType") String platformType);

    /**
     * Paged overload on the same path. int parameters cannot be null, so paging is always sent,
     * e.g. platformType=x&pageSize=20&pageNum=1.
     */
    @GET("business/chatAppRecord/list")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<ChatRecordListBean> getChatHistoryList(
            @Query("platformType") String platformType,
            @Query("pageSize") int pageSize,
            @Query("pageNum") int pageNum
    );


    /**
     * The int id fills the path segment and the flag goes in the query. For example, ids=42 with
     * false gives DELETE business/chatAppRecord/42?isDeleteProject=false.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @DELETE("business/chatAppRecord/{ids}")
    Observable<DeleteBean> deleteHistoryTalk(@Path("ids") int ids, @Query("isDeleteProject") boolean IsDeleteProject);

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @PUT("business/chatAppRecord/clear")
    Observable<ResponseBaseBean> putAppRecordClear(
            @Query("keepChatId") String keepChatId, @Query("isDeleteProject") boolean IsDeleteProject,
            @Query("platformType") String platformType
    );


    /**
     * chatRecordId picks the record whose messages are listed. A null value drops the parameter
     * and requests the list with no filter.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("business/chatMessageAppDetail/list")
    Observable<ChatRecordDetailBean> getChatHistoryDetailData(@Query("chatRecordId") String chatRecordId);


    /**
     * Comment or evaluation data goes in the JSON body, and the reply parses only into the shared
     * ResponseBaseBean.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("business/chatMessageAppDetail/updateCommentOrEvaluate")
    Observable<ResponseBaseBean> likeChatResponse(@Body RequestBody requestBody);

    /**
     * Sent as a GET, so the message content, its time, platform and message id all travel
     * URL-encoded in the query string, with no body. Long content makes the URL longer.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("chatApp/chatLabel")
    Observable<BubbleResponse> saveBubbleData(
            @Query("content") String content,
            @Query("chatMessageTime") String chatMessageTime,
            @Query("platformType") String platformType,
            @Query("messageId") String messageId
    );

    /**
     * A PUT to addHealthData whose reply parses into the same HealthDataBean as the
     * householdInformation POST.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @PUT("business/householdMember/addHealthData")
    Observable<HealthDataBean> saveFamilyMemberData(@Body RequestBody requestBody);

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("business/householdMember/list")
    Observable<FamilyMemberListBean> getFamilyMemberList();

    /**
     * The int member id is written into the path, e.g. 7 gives DELETE business/householdMember/7.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @DELETE("business/householdMember/{ids}")
    Observable<DeleteFamilyMemberBean> deleteFamilyMemberData(@Path("ids") int ids);

    /**
     * Editing a member uses PUT on the same path that saveNewFamilyData POSTs to; only the verb
     * and response bean differ.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @PUT("business/householdMember")
    Observable<EditFamilyMemberDataBean> editFamilyMemberData(@Body RequestBody requestBody);

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("business/householdMember")
    Observable<NewFamilyBean> saveNewFamilyData(@Body RequestBody requestBody);

    /**
     * Here the member id is a String path value, while the delete call takes an int. Callers pass
     * the id in whichever form each method declares.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("business/householdMember/home/{id}")
    Observable<ByIdMeInfoListBean> getByIdMeInfoListData(@Path("id") String id);

    /**
     * A paged list filtered by chat record. pageSize and pageNum are always sent, and a null
     * chatRecordId drops that filter from the URL.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("business/healthAction/list")
    Observable<ListHealthActionBean> getHealthActionQueryList(
            @Query("chatRecordId") String chatRecordId,
            @Query("pageSize") int pageSize,
            @Query("pageNum") int pageNum
    );

    /**
     * Takes a long id, written into the path as its decimal digits.
     */
    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @GET("business/healthAction/{id}")
    Observable<HealthDataByIdBean> getHealthActionQueryById(@Path("id") long id);

    @Headers({"urlname:manage",
            "Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST("api/wechat/aliContentCheck")
    Observable<ImageAndDocumentCheckBean> contentLegalityCheck(@Body RequestBody requestBody);

    @Headers("urlname:manage")
    @Multipart
    @POST("system/user/profile/avatar")
    Observable<AvatarUploadBean> avatarUpload(@Part MultipartBody.Part file);

    @GET("business/myEquipment/list")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<MyEquipmentList> getMyEquipmentList();

    /**
     * The int id is written into the path, and the same path serves deleteMyEquipment with DELETE.
     */
    @GET("business/myEquipment/{ids}")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<MyEquipmentDetailBean> getMyEquipment(@Path("ids") int ids);

    @GET("business/myEquipment/type/list")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<MyEquipmentTypeList> getMyEquipmentTypeList();

    @POST("business/myEquipment")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<ResponseBaseBean> postMyEquipment(@Body RequestBody requestBody);

    @DELETE("business/myEquipment/{ids}")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<DeleteBean> deleteMyEquipment(@Path("ids") int ids);

    /**
     * A GET that sends phoneNumber and type in the query string. A null value for either drops
     * that parameter.
     */
    @GET("business/myEquipment/bindMyEquipment")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<ResponseBaseBean> getbindMyEquipment(@Query("phoneNumber") String phoneNumber, @Query("type") String type);

    /**
     * Takes the same two query values as getbindMyEquipment and differs only in endpoint and in
     * parsing into CheckPhoneBindBean.
     */
    @GET("business/myEquipment/checkPhoneBind")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<CheckPhoneBindBean> getCheckPhoneBind(@Query("phoneNumber") String phoneNumber, @Query("type") String type);

    @GET("business/myEquipment/selectEquipment")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<MyEquipmentBean2> getSelectEquipment();

    /**
     * queryTime is passed as given, so its date format must match what the server reads. Null
     * drops the parameter.
     */
    @GET("business/myEquipment/getRingByDate")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<RingBean> getRingByDate(@Query("queryTime") String queryTime);

    //business/myEquipment/getBloodSugarDateList
    @GET("business/myEquipment/getBloodSugarDateList")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<BloodSugarDateListBean> getBloodSugarDateList(@Query("dateRange") int dateRange);

    //business/myEquipment/getBloodSugarByDte
    @GET("business/myEquipment/getBloodSugarByDte")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<BloodSugarByDteBean> getBloodSugarByDte(@Query("queryTime") String queryTime);

    /**
     * Paging is explicit. For example, pageSize=10 and pageNum=2 asks for the second page of ten
     * for the given dataType.
     */
    @GET("business/householdMember/averageHealth/list")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<BloodPressureListBean> getIndexMeanData(
            @Query("dataType") String dataType,
            @Query("pageSize") int pageSize,
            @Query("pageNum") int pageNum
    );

    //GET business/labelRecord/list
    @GET("business/labelRecord/list")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<TagItemListBean> getTagItemListData();

    /**
     * tagUrl fills one path segment. Retrofit URL-encodes path values by default, so a value
     * containing a slash becomes %2F and not an extra segment.
     */
    @GET("system/dict/data/type/{tagUrl}")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<TagDataBean> getTagData(
            @Path("tagUrl") String tagUrl
    );

    //    /business/labelRecord/ids
    @DELETE("business/labelRecord/{ids}")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<DeleteTagItemListBean> deleteTagItemListData(@Path("ids") int ids);

    //    /business/healthAction/ids
    @DELETE("business/healthAction/{ids}")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<DeleteBean> deleteDynamicTalk(@Path("ids") int ids);


    /**
     * Takes no parameters and returns the last report as PersonReportBean. The read call below is
     * a bodyless PUT whose reply is the base bean.
     */
    @GET("business/householdReport/last")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<PersonReportBean> getLastHouseHoldReport();

    //business/householdReport/read
    @PUT("business/householdReport/read")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<ResponseBaseBean> putReadHouseHoldReport();

    /**
     * A GET that sends taskId and userId as query parameters. The reply is only the base bean, so
     * callers learn success from its fields alone.
     */
    @GET("chat/closeChat")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<ResponseBaseBean> stopOutputData(
            @Query("taskId") String taskId,
            @Query("userId") String userId
    );

    /**
     * The address to convert is itself a query value, so Retrofit escapes characters such as & and
     * = in it and it stays one parameter.
     */
    @GET("fileConvert/toPng")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<FileToImageBean> fileToImage(@Query("url") String url);

    /**
     * Six query parameters. isShorthand is always sent as true or false, while any null String
     * among the other five is dropped from the URL.
     */
    @GET("chatApp/chatAlert")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<ChatAlertResponseBean> getChatAlertData(
            @Query("user") String user,
            @Query("content") String content,
            @Query("url") String url,
            @Query("isShorthand") boolean isShorthand,
            @Query("messageId") String messageId,
            @Query("platformType") String platformType
    );

    //business/appVersion/last 安卓版本update
    @GET("business/appVersion/last")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<AppVersionLastBean> getAppVersionLast();

    //下载apk
    @Streaming
    @GET
    Observable<ResponseBody> downloadApk(@Url String url);

    /**
     * Feedback goes as a caller-built JSON body, and the reply is the shared base bean.
     */
    @POST("business/householdFeedback")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<ResponseBaseBean> feedBackPostData(@Body RequestBody requestBody);

    @PUT("system/user/profile/convertAvatar")
    @Headers({"urlname:manage"})//需要添加头
    Observable<GetCartoonAvatarBean> getCartoonAvatar(@Query("avatarImageUrl") String avatarImageUrl);


    /**
     * Same shape as getCartoonAvatar, but it targets updateAvatar and parses into SetAvatarBean.
     */
    @PUT("system/user/profile/updateAvatar")
    @Headers({"urlname:manage"})//需要添加头
    Observable<SetAvatarBean> setAvatar(@Query("avatarImageUrl") String avatarImageUrl);

    /**
     * A GET with no parameters whose reply parses into OneClickSkipBean.
     */
    @GET("business/householdMember/skip")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<OneClickSkipBean> setOneClickSkip();

    /**
     * Both passwords travel in the JSON body (oldPassword, newPassword), not in the URL.
     */
    @PUT("system/user/profile/updatePwd")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<UpPassWordBean> upPassWord(@Body RequestBody requestBody);


    /**
     * DELETE requests carry no body here, so the SMS code travels only as a query parameter.
     */
    @DELETE("system/user/profile/logOffUser")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<OffUserBean> setOffUser(@Query("smsCode") String smsCode);

    /**
     * Shares the getUuidSign endpoint and query with getUuidData. The two differ only in the bean
     * Gson reads the same response into.
     */
    @GET("getUuidSign")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<UuidBean> getUuidSign(@Query("phoneNumber") String phoneNumber);

    /**
     * Same request as getUuidSign, read into LoginUuidDataBean instead.
     */
    @GET("getUuidSign")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<LoginUuidDataBean> getUuidData(@Query("phoneNumber") String phoneNumber);

    /**
     * The JSON body is posted under the equipment path, and the reply is the shared base bean.
     */
    @POST("business/myEquipment/cgmLogin")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<ResponseBaseBean> postCgmLogin(@Body RequestBody requestBody);

    /**
     * path is sent URL-encoded as a query value, and the reply parses into PresignBean.
     */
    @GET("system/oss/getPresignedUrl")
    @Headers({"urlname:manage", "Content-Type: application/json", "Accept: application/json"})
    Observable<PresignBean> getPresignedUrl(@Query("path") String path);

    @POST("system/user/profile/resetPassword")
    Observable<ResetPassWordBean> resetPassWord(@Body RequestBody requestBody);


    @PUT
    Observable<ResponseBody> uploadFile(
            @Url String url,
            @Body RequestBody file
    );

    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

}
