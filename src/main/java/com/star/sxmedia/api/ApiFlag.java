/*
 * Assigns a distinct integer code to each server request, numbered consecutively from 1 to 28 with
 * no value reused. Most codes match, by name, an address method in ApiConfig. They are
 * compile-time constants, so code that refers to them has the number inlined and must be
 * recompiled if a value changes.
 */
package com.star.sxmedia.api;

public class ApiFlag {

	    /**
	     * Values run from 1 through 28 in declaration order; giving two requests the same value
	     * would make them indistinguishable by code.
	     */
	    public static final int Login = 1;
		//首页轮播图
	    public static final int banner = 2;
	
	    //===== 获取近期热播
	    public static final int getHotProgramList = 3;
	    
	    //=== 根据栏目id获取节目数据
	    public static final int getProgramInfo = 4;
	    
	    //=== 获取节目期数列表
	    public static final int getProgramPeriodicalList = 5;
	    
	    //===获取节目评论列表
	    public static final int getCommentList = 6;
	    
	    //===给节目点赞和评论
	    public static final int giveProgramComment = 7;
	    
	    //===短信验证
	    public static final int captchaRequest = 8;
	    
	    //===注册
	    public static final int signUp = 9;
	
	    //===领取摇一摇号码
	    public static final int getRockNumber = 10;
	    
	    //===获取用户已参加的节目-列表
	    public static final int programListByUser = 11;
	    
	    //===保存用户信息
	    public static final int saveOrUpdatePrivateMessage = 12;

	    //===忘记密码更新
	    public static final int updatePasswd = 13;
	    
	    //===保存建议
	    public static final int saveFeedBack = 14;
	
	    //=== 忘记密码验证码验证
	    public static final int forgetPwd = 15;

	    //===获取推送消息
        public static final int programMessFlag = 16;

        //=== 获取摇动获奖消息
        public static final int programWinPrizeMessFlag = 17;
       
        //===根据省份信息获取城市信息
        public static final int getCityByPid = 18;
        
        //===获取省份信息
        public static final int getAllProvince = 19;
        
        //===更新用户信息
        public static final int updateUserInfos = 20;

        
        //=== 获取用户信息
        public static final int getUserIfos = 21;
        
        //=== 忽略所有消息
        public static final int ignoreNews = 22;
        
        //=== 忽略消息
        public static final int ignoreNew = 23;
        
        //=== 退出当前节目
        public static final int outRockNumber = 24;
        
        //=== 获取节目ID
        public static final int getProgramIdFlag = 25;
        
        //=== 更新个人头像
        public static final int updateUserImgInfo = 26;
        
        //===刷新当前用户
        public static final int refreshUser = 27;
        
        /**
         * The highest code, 28; by name it corresponds to ApiConfig.URL_pushMessageToApp.
         */
        public static final int pushMessToServer = 28;
        
}
