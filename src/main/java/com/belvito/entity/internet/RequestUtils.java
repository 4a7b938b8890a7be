package com.belvito.entity.internet;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.belvito.entity.JJobApplication;
import com.belvito.entity.pojo.Resume;
import com.belvito.entity.utils.Base64Utils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestUtils {

    private static RequestQueue mRequestQueue = Volley.newRequestQueue(JJobApplication.getInstance());

    public static Request requestData(String url, final Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, rsp, err) {
            @Override
            protected Map<String, Object> getParams() {
                return values;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        mRequestQueue.add(jsonObjectRequest);
        return jsonObjectRequest;
    }

    public static BaseRequest requestData(String url, Response.Listener<String> rsp, Response.ErrorListener err) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, rsp, err);
        jsonObjectRequest.setShouldCache(false);
        mRequestQueue.add(jsonObjectRequest);
        return jsonObjectRequest;
    }



    /**
     * 求职者主页活动图片
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personHomePageImages(Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/activity/homeImages";

        return requestData(url, rsp, err);
    }


    /**
     * 招聘者请求找回密码
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyFindPass(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/recruiter/password/reset";

        return requestData(url, values, rsp, err);
    }

    /**
     * 求职者请求活动报名所需信息
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personSignUp(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/activity/sign";

        return requestData(getQuery(url, values), rsp, err);        //该请求拼接参数
    }


    /**
     * 求职者请求活动的数据
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personFindDetail(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/activity/info";

        return requestData(getQuery(url, values), rsp, err);        //该请求拼接参数
    }


    /**
     * 求职者请求活动列表所需的数据
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryFind(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/activity/list";

        return requestData(getQuery(url, values), rsp, err);        //该请求拼接参数
    }

    /**
     * 求职者请求知名企业所需的数据
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryFamousCompany(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/company/famousList";

        return requestData(getQuery(url, values), rsp, err);        //该请求拼接参数
    }


    /**
     * 招聘者请求删除收藏
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyDeleteCollect(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/collect/delete";

        return requestData(url, values, rsp, err);
    }


    /**
     * 招聘者请求增加收藏
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyCollectResume(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/collect";

        return requestData(url, values, rsp, err);
    }


    /**
     * 招聘者请求查看简历
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */

    public static Request companyQueryResume(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/resume/show";

        return requestData(getQuery(url, values), rsp, err);
    }


    /**
     * 招聘者按用户id请求圈子信息
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyQueryMyCircleByUserId(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/placard/jobSeeker";

        return requestData(getQuery(url, values), rsp, err);
    }



    /**
     * 招聘者请求主页地图各个坐标点的信息
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyQueryHomepageData(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/resume/mapList";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 求职者请求职位列表信息
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryJobList(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/job/mapList";

        return requestData(getQuery(url, values), rsp, err);
    }


    /**
     * 求职者请求地图定位
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryMapData(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/job/mapLoc";

        return requestData(getQuery(url, values), rsp, err);
    }


    /**
     * 招聘者请求简历地图位置
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyQueryMapData(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/resume/mapLoc";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 查询城市下面的地区
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request queryAreaByCity(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/open/city/town";

        return requestData(getQuery(url, values), rsp, err);
    }


    /**
     * 招聘者请求注册环信账号
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyRegisterHx(Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/regist/huanxin";

        return requestData(url, rsp, err);
    }

    /**
     * 招聘者请求收藏列表
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyQueryFavorite(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/collect/showList";

        return requestData(getQuery(url, values), rsp, err);        //该请求拼接参数
    }

    /**
     * 求职者请求收藏列表
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryFavorite(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/collect/showList";

        return requestData(getQuery(url, values), rsp, err);        //该请求拼接参数
    }

    /**
     * 求职者请求职位评价详情
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request queryJobEvaluate(String url, Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        return requestData(getQuery(url,values), rsp, err);        //该请求拼接参数
    }

    /**
     * 求职者评价职位
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personEvaluateJob(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/appraise/save";

        return requestData(url, values, rsp, err);
    }

    /**
     * 招聘者查看求职者联系方式后向服务器发送请求
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyCallperson(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/callJobSeeker";

        return requestData(getQuery(url, values), rsp, err);        //该请求拼接参数
    }

    /**
     * 求职者拨打企业的电话后向服务器请求的地址
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personCallCompany(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/call/company";

        return requestData(getQuery(url, values), rsp, err);        //该请求拼接参数
    }

    /**
     * 求职者请求注册环信账号
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personRegisterHx(Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/regist/huanxin";

        return requestData(url, rsp, err);
    }

    /**
     * 求职者请求查看其他职位
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     */
    public static Request personShowOtherJob(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err){
        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/job/showList";
        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 查看公司信息
     */
    public static Request showComMsg(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err){
        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/company/show";
        return requestData(getQuery(url, values), rsp, err);
    }


    /**
     * 求职者删除收藏
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personDeleteColletion(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/collect/delete";

        return requestData(url, values, rsp, err);
    }

    /**
     * 求职者收藏
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personCollectJob(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/collect";

        return requestData(url, values, rsp, err);
    }


    /**
     * 求职者请求是否收藏
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryIsCollection(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/job/show";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 求职者请求职位地图信息
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryHomePageData(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/job/mapList";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 求职者查询自己的圈子
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryMyCircle(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/placard/self/list";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 招聘者查询圈子
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request compaanyQueryCircle(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/placard/list";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 求职者查询圈子
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryCircle(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/placard/list";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 点赞
     * @param values    请求所携带的数据
     *@param url 点赞的url
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request supportCircle(String url, Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        return requestData(url, values, rsp, err);
    }

    /**
     * 发送评论
     * @param values    请求所携带的数据
     * @return  用以作为该次请求的标识
     */
    public static Request sendComment(String url,Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        return requestData(url, values, rsp, err);
    }


    /**
     * 查询评论信息
     * @param values    请求所携带的数据
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryComment(String url,Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 求职者发布求职圈
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personPublishCircle(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/placard/save";
        return requestData(url, values, rsp, err);
    }

    /**
     * 用户发布反馈
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request saveFeedback(String url, Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        return requestData(url, values, rsp, err);
    }

    /**
     * 修改招聘状态
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyUpdateRecruit(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/company/job/recruiting";
        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 添加职位
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyAddJob(String url,Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        return requestData(url, values, rsp, err);
    }

    /**
     * 查询职位
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request queryJobList(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/company/job/showList";
        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 招聘者更新资料
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyEditMessage(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/company/update";
        return requestData(url, values, rsp, err);
    }

    /**
     * 上传多张图片
     * @param paths 图片地址
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request uploadImgs(List<String> paths, String use, Response.Listener<String> rsp, Response.ErrorListener err) {
        File file = new File(paths.get(0));
        Log.e("dev---uploadImgs", file.toString());
        List<String> base64Image = new ArrayList<>();
        for (String path : paths) {
            base64Image.add(Base64Utils.imgToBase64(path));
        }
        String suffix  = file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf(".")) : "";

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("use", use);
        values.put("suffix", suffix);
        values.put("files[]", base64Image);

        String url = "http://www.recruit.example:8099/home/upload/base64/images";
        return requestData(url, values, rsp, err);
    }

    /**
     * 上传头像
     * @param path 图片地址
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request uploadAvatar(String path, String use, Response.Listener<String> rsp, Response.ErrorListener err) {
        File file = new File(path);
        String suffix  = file.getName().contains(".") ? file.getName().substring(file.getName().lastIndexOf(".")) : "";

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("use", use);
        values.put("suffix", suffix);
        values.put("file", Base64Utils.imgToBase64(path));

        String url = "http://www.recruit.example:8099/home/upload/base64/image";
        return requestData(url, values, rsp, err);
    }

    /**
     * 招聘者请求查看公司信息
     * @return  用以作为该次请求的标识
     */
    public static Request companyQueryCommsg(Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/company/show";
        return requestData(url, rsp, err);
    }



    /**
     * 查询用户信息
     * @return  用以作为该次请求的标识
     */
    public static Request companyQueryMyself(Response.Listener<String> rsp, Response.ErrorListener err) {
        return requestData("http://www.recruit.example:8099/home/mobile/company/recruiter/info", rsp, err);
    }

    /**
     * 基本信息加福利
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     */
    public static Request companySaveBasicInfoAddWelfare(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/company/save";
        return requestData(url, values, rsp, err);
    }

    /**
     * 校验公司名称
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request verifyCompanyName(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/check";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 招聘者请求注册
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyRegister(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/company/recruiter/register";

        return requestData(url, values, rsp, err);
    }

    /**
     * 招聘者请求登录
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request companyLogin(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/company/recruiter/login";

        return requestData(url, values, rsp, err);
    }

    /**
     * 求职者查询简历信息
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request queryResume(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/resume/show";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 求职者设置是否隐藏简历
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request personHidding(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/resume/hide";

        return requestData(url, values, rsp, err);
    }



    /**
     * 求职者请求查询个人信息
     * @return  用以作为该次请求的标识
     */
    public static Request personQueryMyself(Response.Listener<String> rsp, Response.ErrorListener err) {
        return requestData("http://www.recruit.example:8099/home/mobile/jobSeeker/info", rsp, err);
    }


    /**
     * 查询职位类型
     */
    public static Request queryJob(Response.Listener<String> rsp, Response.ErrorListener err) {
        return requestData("http://www.recruit.example:8099/home/open/jobType", rsp, err);
    }


    /**
     * 查询热门职位类型
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request queryHotJob(Response.Listener<String> rsp, Response.ErrorListener err) {
        return requestData("http://www.recruit.example:8099/home/open/hot/jobType", rsp, err);
    }

    /**
     * 求职者LOGIN
     */
    public static Request personLogin(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/login";

        return requestData(url, values, rsp, err);
    }

    /**
     * 求职者RELOGIN
     */
    public static Request personRelogin(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/relogin";

        return requestData(url, values, rsp, err);
    }

    /**
     * 求职者保存简历
     */
    public static Request personSaveResume(String url, Resume resume, Response.Listener<String> rsp, Response.ErrorListener err) {
        Map<String, Object> values = new HashMap<String, Object>();
        if (resume.getId() != null) {
            values.put("id", resume.getId());
        }

        if (resume.getName() != null) {
            values.put("name", resume.getName());
        }

        if (resume.getLogo() != null) {
            values.put("logo", resume.getLogo());
        }

        if (resume.getSex() != null) {
            values.put("sex", resume.getSex());
        }

        if (resume.getBirthday() != null) {
            values.put("birthday", resume.getBirthday());
        }

        if (resume.getTelephone() != null) {
            values.put("telephone", resume.getTelephone());
        }

        if (resume.getEducation() != null) {
            values.put("education", resume.getEducation());
        }

        if (resume.getAddress() != null) {
            values.put("address", resume.getAddress());
        }

        if (resume.getAreaCode() != null) {
            values.put("areaCode", resume.getAreaCode());
        }

        if (resume.getCity() != null) {
            values.put("city", resume.getCity());
        }

        if (resume.getLongitude() != null) {
            values.put("longitude", String.valueOf(resume.getLongitude()));
        }

        if (resume.getLatitude() != null) {
            values.put("latitude", String.valueOf(resume.getLatitude()));
        }

        if (resume.getLatLng() != null) {
            values.put("loc", resume.getLatLng());
        }

        if (resume.getType() != null) {
            values.put("type", resume.getType());
        }

        if (resume.getDoneJob() != null) {
            values.put("doneJob", resume.getDoneJob());
        }

        if (resume.getWorkYear() != null) {
            values.put("workYear", resume.getWorkYear());
        }

        if (resume.getSalary() != null) {
            values.put("salary", String.valueOf(resume.getSalary()));
        }

        if (resume.getSkill() != null) {
            values.put("skill", resume.getSkill());
        }

        if (resume.getSelfAssessment() != null) {
            values.put("selfAssessment", resume.getSelfAssessment());
        }

        if (resume.getHobby() != null) {
            values.put("hobby", resume.getHobby());
        }
        if (resume.getUserId() != null) {
            values.put("userId", String.valueOf(resume.getUserId()));
        }

        if (resume.getStatus() != null) {
            values.put("status", String.valueOf(resume.getStatus()));
        }
        if (resume.getImg() != null) {
            values.put("images", resume.getImg());
        }

        Log.e("dev", values.toString());
        return requestData(url, values, rsp, err);
    }


    /**
     * 发送验证码
     */
    public static Request sendAuthCode(String telephone, Response.Listener<String> rsp, Response.ErrorListener err) {
        String url = "http://www.recruit.example:8099/home/open/sendCode";
        url += "?telephone=" + URLEncoder.encode(String.valueOf(telephone));

        return requestData(url, rsp, err);
    }

    /**
     * 查询求职者名字头像
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request queryPersonNameAndLogo(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/company/jobSeeker/info";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 查询招聘者名字头像
     * @param values    请求所携带的数据
     * @param rsp   数据成功返回Listener
     * @param err   请求失败的Listener
     * @return  用以作为该次请求的标识
     */
    public static Request queryCompaanyNameAndLogo(Map<String, Object> values, Response.Listener<String> rsp, Response.ErrorListener err) {

        String url = "http://www.recruit.example:8099/home/mobile/jobSeeker/recruiter/info";

        return requestData(getQuery(url, values), rsp, err);
    }

    /**
     * 拼接参数
     * @param url 基础url
     * @param values 请求参数
     * @return 返回完整参数url
     */
    public static String getQuery(String url, Map<String,Object> values) {
        StringBuffer sb = new StringBuffer(url);
        Set<Map.Entry<String,Object>> entrySet = values.entrySet();
        Iterator<Map.Entry<String,Object>> iterator = entrySet.iterator();
        sb.append("?a=1");
        while (iterator.hasNext()) {
            Map.Entry<String,Object> entry = iterator.next();
            Object k = entry.getKey();
            Object v = entry.getValue();
            if(v instanceof List){
                for(String str : (List<String>)v){
                    sb.append("&");
                    sb.append(k);
                    sb.append("=");
                    sb.append(URLEncoder.encode(str));
                }
            }else {
                sb.append("&");
                sb.append(k);
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(v)));
            }
        }
        return sb.toString();
    }
}
