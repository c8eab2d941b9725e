/*
 * Holds app-wide constants: two action and flag strings, and the six distinct result codes, 0 to
 * 5, that a prize shake check can report. Callers can switch on the codes directly.
 */
package com.star.sxmedia.utils;

public class Constant {

	// getui
	public static final String ACTION_GET_MSG_DATA = "com.igexin.sdk.action.vyLjcQAx498l4QUztaTwX6";
	public static final String IGT_PUSH_TO_SINGLE_FLAG = "";

	/************************** WINLUCK ***************************************/

	// 如果参数异常（一般不会出现这种情况）
	public static final int WIN_LUCK_PRIZE_CODE_FLAG_ERROR_DATA = 0;
	// 程序未开始
	public static final int WIN_LUCK_PRIZE_CODE_FLAG_PROGRAM_NOT_BEGIN = 1;
	// 次数已用完
	public static final int WIN_LUCK_PRIZE_CODE_FLAG_SHAKE_TIMES_FULL = 2;
	// 可以摇一摇
	public static final int WIN_LUCK_PRIZE_CODE_FLAG_OK = 3;
	// 没有登陆
	public static final int WIN_LUCK_PRIZE_CODE_FLAG_NOT_LOGIN = 4;
	// 计划已经结束
	public static final int WIN_LUCK_PRIZE_CODE_FLAG_TIME_OVERDUE = 5;

}
