package com.belvito.entity.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.belvito.entity.JJobApplication;

import java.util.Map;

import org.json.JSONObject;

public class RequestUtils {

	private static RequestQueue mRequestQueue = Volley.newRequestQueue(JJobApplication.getInstance());

	/**
	 * all request
	 * @param url
	 * @param values: http params
	 * @param response: listener for response
	 * @param error: listener for errors
	 * @return
	 */
	public static Request requestData(String url,
			final Map<String, Object> values,
			Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		
		OMJsonObjectRequest jsonObjectRequest
				= new OMJsonObjectRequest(Request.Method.POST, url,
						response, error){

			@Override
			protected Map<String, Object> getParams() {
				return values;
			}
			
		};
		jsonObjectRequest.setShouldCache(false);
		
		// add request
		mRequestQueue.add(jsonObjectRequest);
		
		return jsonObjectRequest;
		
		
	}
	/**
	 * all request
	 * @param url
	 * @param response: listener for response
	 * @param error: listener for errors
	 * @return
	 */
	public static BaseRequest requestData(String url,
										   Response.Listener<JSONObject> response,
										   Response.ErrorListener error) {

		BaseRequest jsonObjectRequest
				= new OMJsonObjectRequest(Request.Method.POST, url,
				response, error);
		jsonObjectRequest.setShouldCache(false);

		// add request
		mRequestQueue.add(jsonObjectRequest);

		return jsonObjectRequest;


	}
	
	/**
	 * 个人-发送短信验证码
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personAuthTel(
			Map<String, Object> values,
			Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/userService/securityCode";
		
		return requestData(url, values, response, error);
		
	}
	
	/**
	 * 个人-登录
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personLogin(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/userService/login";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-发送短信验证码
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyAuthCode(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/userService/securityCode";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-注册
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyRegister(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/userService/register";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-登录
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyLogin(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/userService/login";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-保存企业信息
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request saveComMsg(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/baseService/saveCompany";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-保存简历
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request saveResume(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/resumeService/saveResume";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-抽屉框请求
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personRequestDrawerData(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/userService/showSidebar";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-抽屉框请求
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyRequestDrawerData(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/userService/showSidebar";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-查询简历
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request queryResume(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/resumeService/showResume";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-查询简历
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request comQueryResume(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/resume/show";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-查询附近招聘广告
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request queryNearWantedAds(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/queryService/queryMapJobs";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-查询附近求职信息
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request queryNearJobHunters(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/queryService/queryMapResumes";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 查询地区
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request requestArea(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/public/position";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 查询企业信息
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request showComapnyMsg(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/baseService/showCompany";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 查询招聘广告详情
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request showWanted(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/baseService/showJobDetail";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-保存发布的招聘信息
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request savePublishJobMsg(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/baseService/releaseJob";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-查询企业信息
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request queryComMsg(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/baseService/showCompany";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-列表查询已发布的招聘信息
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request queryWantedAds(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/baseService/showJobList";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-删除已发布的招聘信息
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request comDeleteWantedAds(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/baseService/deleteJob";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-详情查询已发布的招聘信息
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request queryJobDetail(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/baseService/showJobDetail";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-充值历史记录
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request payHistory(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/recharge";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-申请职位
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request applyJob(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/apply";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-收藏职位
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request collectJob(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/position/collect";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-查询收藏列表
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request collectJobList(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/position/collectList";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-邀请
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request invite(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/invite";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-查询自己的申请列表
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personApply(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/job/applyList";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-查询收到邀请列表
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personInvite(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/job/inviteList";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-收藏
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyCollect(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/resume/collect";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-下载
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyDownLoad(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/resume/download";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-邀请列表
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyInviteList(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/company/inviteList";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-收到申请列表
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyBeApply(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/company/applyList";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-找回密码-验证是否通过
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request comAuthPass(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/userService/validate";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-重置密码
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request comResetPass(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/userService/reset";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-查询收藏列表
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request comCollection(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/resume/showCollectList";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-下载简历
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request comDownload(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/resume/download";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-下载列表
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request comDownloadList(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/resume/showDownloadList";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-查询充值记录
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request queryAddRecords(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/recharge/list";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-查询扣费记录
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request queryCutRecords(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/comsume/list";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人用户-注册
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personRegister(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/userService/register";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-找回密码-验证是否通过
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personFindPass(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/userService/validate";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-重置密码
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personResetPass(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/userService/reset";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-删除我的收藏条目
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyDeleteFavorite(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/resume/collect/delete";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-删除下载条目
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyDeleteDownload(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/company/resume/download/delete";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-删除我的收藏
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personDeleteFavorite(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/job/position/collect/delete";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-同意申请
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyAgreeApply(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/company/apply/agree";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-拒绝申请
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyRefuseApply(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/company/apply/refuse";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-同意邀请
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personAgreeInvite(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/job/invite/agree";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-拒绝邀请
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personRefuseInvite(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/job/invite/refuse";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-删除我的申请
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personDeleteApply(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/job/apply/delete";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 个人-删除收到的邀请
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request personDeleteInvite(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/job/invite/delete";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-删除我的邀请列表
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyDeleteInvite(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/company/invite/delete";
		
		return requestData(url, values, response, error);
	}
	
	/**
	 * 企业-删除已收到申请
	 * @param values
	 * @param response
	 * @param error
	 * @return
	 */
	public static Request companyDeleteApply(Map<String, Object> values, Response.Listener<JSONObject> response,
			Response.ErrorListener error) {
		String url = "http://203.0.113.10:8080/jczpApi/ws/alternating/company/apply/delete";
		
		return requestData(url, values, response, error);
	}
}
