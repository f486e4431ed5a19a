package com.norvefen.aichat.utils;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.norvefen.aichat.base.YuyueApplication;
import com.norvefen.aichat.http.ApiService;
import com.norvefen.aichat.model.ResponseBaseBean;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Shared requests used by several screens. Each method calls the ApiService method of the same
 * name; code 200 goes to Success, any other code to Fail, and a transport or parse error to Error.
 * All callbacks run on the main thread.
 */
public class NetRequestUtils {
    private static volatile NetRequestUtils instance;

    /**
     * Number of days of blood sugar dates asked for by getBloodSugarDateList.
     */
    private static final int BLOOD_SUGAR_DATE_RANGE = 30;

    private NetRequestUtils() {
    }

    public static NetRequestUtils getInstance() {
        if (instance == null) {
            synchronized (NetRequestUtils.class) {
                if (instance == null) {
                    instance = new NetRequestUtils();
                }
            }
        }
        return instance;
    }

    private ApiService api() {
        return YuyueApplication.apiService(ApiService.class);
    }

    private RequestBody jsonBody(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
    }

    @SuppressLint("CheckResult")
    private <T extends ResponseBaseBean> void request(Observable<T> observable, CallBack callBack) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.getCode() == 200) {
                        callBack.Success(bean);
                    } else {
                        callBack.Fail(bean);
                    }
                }, throwable -> {
                    String message = throwable.getMessage();
                    callBack.Error(message != null ? message : throwable.toString());
                });
    }

    //绑定设备（CGM账号授权）
    public void getbindMyEquipment(String phoneNumber, String type, CallBack callBack) {
        request(api().getbindMyEquipment(phoneNumber, type), callBack);
    }

    //CGM账号登录，body: phoneNumber, smsCode
    public void postCgmLogin(String phoneNumber, String smsCode, CallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("smsCode", smsCode);
        request(api().postCgmLogin(jsonBody(map)), callBack);
    }

    //检查手机号是否已绑定
    public void getCheckPhoneBind(String phoneNumber, String type, CallBack callBack) {
        request(api().getCheckPhoneBind(phoneNumber, type), callBack);
    }

    //获取签名用的uuid
    public void getUuidSign(String phoneNumber, CallBack callBack) {
        request(api().getUuidSign(phoneNumber), callBack);
    }

    /**
     * Sends the SMS code through the same smsCaptcha request the login screens use, with the
     * phone and the sign made from getUuidSign's uuid.
     */
    public void postCode(String phoneNumber, String sign, CallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("sign", sign);
        request(api().getCode(jsonBody(map)), callBack);
    }

    public void getMyEquipmentTypeList(CallBack callBack) {
        request(api().getMyEquipmentTypeList(), callBack);
    }

    public void getMyEquipment(int id, CallBack callBack) {
        request(api().getMyEquipment(id), callBack);
    }

    public void getBloodSugarDateList(CallBack callBack) {
        request(api().getBloodSugarDateList(BLOOD_SUGAR_DATE_RANGE), callBack);
    }

    public void deleteMyEquipment(int id, CallBack callBack) {
        request(api().deleteMyEquipment(id), callBack);
    }

    //queryTime: yyyy-MM-dd
    public void getRingByDate(String queryTime, CallBack callBack) {
        request(api().getRingByDate(queryTime), callBack);
    }

    public void getAppVersionLast(CallBack callBack) {
        request(api().getAppVersionLast(), callBack);
    }

    public void getSelectEquipment(CallBack callBack) {
        request(api().getSelectEquipment(), callBack);
    }

    public void getLastHouseHoldReport(CallBack callBack) {
        request(api().getLastHouseHoldReport(), callBack);
    }

    public void putReadHouseHoldReport(CallBack callBack) {
        request(api().putReadHouseHoldReport(), callBack);
    }

    //清空聊天记录
    public void putAppRecordClear(String keepChatId, boolean isDeleteProject, CallBack callBack) {
        request(api().putAppRecordClear(keepChatId, isDeleteProject, "android"), callBack);
    }

    public interface CallBack {
        //code == 200
        void Success(ResponseBaseBean responseBaseBean);

        //code != 200
        void Fail(ResponseBaseBean responseBaseBean);

        //网络或解析错误
        void Error(String error);
    }

    /**
     * No-op implementation of every callback, so callers override only the methods they use.
     */
    public static class CallBackClass implements CallBack {

        @Override
        public void Success(ResponseBaseBean responseBaseBean) {

        }

        @Override
        public void Fail(ResponseBaseBean responseBaseBean) {

        }

        @Override
        public void Error(String error) {

        }
    }
}
