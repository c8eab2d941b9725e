/*
 * Builds the full server address for each client request by appending a fixed path to one of two
 * prefixes. Both prefixes are static finals read from system properties with built-in fallbacks. A
 * property therefore has to be set before this class is first used, and later changes are ignored
 * for the rest of the process. Every method uses BaseUrl except the province and city lookups,
 * which use BaseUrlCity. The methods keep no state, so they can be called in any order from any
 * thread.
 */
package com.star.sxmedia.api;

public class ApiConfig {
	/**
	 * 服务端地址前缀
	 */
	private static final String BaseUrl = System.getProperty("sxmedia.baseUrl", "http://203.0.113.10:80/sxmedia");

	/**
	 * 省市信息服务地址前缀
	 */
	private static final String BaseUrlCity = System.getProperty("sxmedia.baseUrlCity", "http://203.0.113.20:8080/star/");
	
    /**
     * Each call concatenates a new string, but the prefix cannot change after class load, so a
     * given method yields the same address throughout one run.
     */
    public static String URL_Login () {
      return BaseUrl + "/user/login.html";
    }		
	
	//首页轮播图
    public static String URL_Banner() {
    	return BaseUrl + "/program/banner.html";
    }
    
  //获取近期热播
    public static String URL_GetHotProgramList() {
        return BaseUrl + "/program/getHotProgramList.html";
    }
    
    //根据栏目id获取节目数据
    public static String URL_GetProgramInfo() {
        return BaseUrl + "/program/getProgramInfo.html";
    }	
    
    //获取节目期数列表
    public static String URL_GetProgramPeriodicalList() {
    	return BaseUrl + "/program/getProgramPeriodicalList.html";
    }
    
    //获取视频评论列表
    public static String URL_GetCommentList() {
    	return BaseUrl + "/program/getCommentList.html";
    }
    
    //节目评论或赞
    public static String URL_GiveProgramComment() {
    	return BaseUrl + "/program/giveProgramComment.html";
    }
    
    //注册短信验证码
    public static String URL_CaptchaRequest() {
    	return BaseUrl + "/user/captchaRequest.html";
    }
    
    //注册
    public static String URL_SignUp() {
    	return BaseUrl + "/user/signUp.html";
    }
    
    
    /**
     * Despite the name, this resolves to /user/saveUserProgream.html; the /rock/getRockNumber.html
     * path is returned by URL_GetShakeWinPrize.
     */
    public static String URL_GetRockNumber() {
    	return BaseUrl + "/user/saveUserProgream.html";
    }
    
    //退出该节目
    public static String URL_OutRockNumber() {
    	return BaseUrl + "/user/UpateProgramTypeByUser.html";
    }
    
    
    //获取用户已参加的节目-列表
    public static String URL_ProgramListByUser() {
    	return BaseUrl + "/user/programListByUser.html";
    }
    
    //保存或更新用户个人信息
    public static String URL_SaveOrUpdatePrivateMessage(){
    	return BaseUrl + "/user/updatePersonalInfo.html";
    }
    
    //忘记密码更新密码
    public static String URL_UpdatePasswd(){
    	return BaseUrl + "/user/updatePasswd.html";
    }
    
    //保存意见反馈
    public static String URL_SaveFeedBack(){
    	return BaseUrl + "/user/saveFeedBack.html";
    }
    
    
    //忘记密码
    public static String URL_ForgetPwd(){
    	return BaseUrl + "/user/forgetPwd.html";
    }
    
    //获取推送消息
    public static String URL_GetMess(){
    	return BaseUrl + "/pushmesg/getPushedMessages.html";
    }
    
    public static String URL_GetShakeWinPrize(){
    	return BaseUrl + "/rock/getRockNumber.html";
    }
    
    /**
     * Province and city lookups go through the separate BaseUrlCity prefix, which can point to
     * another host; the /star/ segment here is appended after whatever that prefix ends with.
     */
    public static String URL_GetCityByPid(){
    	return BaseUrlCity + "/star/getCityByPid.html";
    }
    
    public static String URL_GetAllProvince(){
    	return BaseUrlCity + "/star/getAllProvince.html";
    }
    
    public static String URL_UpdateUserInfos(){
    	return BaseUrl + "/user/updateUserInfos.html";
    }
    /**
     * These four return web page addresses under /h5page, and names and files do not pair up one
     * to one (ShakeRule gives index.html, Rule gives feedback.html), so go by the path when
     * editing one.
     */
    public static String URL_ShakeRule(){
        return BaseUrl + "/h5page/index.html";
    }
    public static String URL_Help(){
        return BaseUrl + "/h5page/progress.html";
    }
    public static String URL_Rule(){
        return BaseUrl + "/h5page/feedback.html";
    }
    public static String URL_About(){
        return BaseUrl + "/h5page/about.html";
    }
    /**
     * Returns the same address as URL_RefreshUser, but the two are written separately, so changing
     * the path in one leaves the other as it was.
     */
    public static String URL_PersonInfo(){
    	return BaseUrl+"/user/refreshUser.html";
    }
    public static String URL_Evnet_photo(){
    	return BaseUrl+"/user/uploadImg.html";
    }
    public static String URL_IgnoreNews(){
    	return BaseUrl+"/pushmesg/ignoreAllReadMessStatus.html";
    }
    public static String URL_IgnoreNew(){
    	return BaseUrl+"/pushmesg/ignoreReaMessStatus.html";
    }
    public static String URL_UpdateUserImgInfo(){
    	return BaseUrl+"/user/updateUserImgInfo.html";
    }
    public static String URL_GroupInfo(){
    	return BaseUrl+"/user/getAllMesByUserId.html";
    }
    public static String URL_GetProgramId(){
    	return BaseUrl+"/rock/getNowProgramId.html";
    }
    public static String URL_RefreshUser(){
    	return BaseUrl+"/user/refreshUser.html";
    }
    
    public static String URL_pushMessageToApp (){
        return BaseUrl+"/user/pushMessageToApp.html";
    }
    
}
