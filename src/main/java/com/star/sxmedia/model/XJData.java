/*
 * Holds one programPeriods entry: an int period number plus title, URL and play-time strings, each
 * behind a plain getter and setter.
 */
package com.star.sxmedia.model;

public class XJData {
			/**
			 * The only numeric field; it defaults to 0 when unset, while the String fields default
			 * to null.
			 */
			private int programPeriods;
			//实际名称
			private String programPeriodsTitle;
			//后台下载地址
			private String programPeriodsUrl;
			//播放时间
			private String playTime;
			public int getProgramPeriods() {
				return programPeriods;
			}
			public void setProgramPeriods(int programPeriods) {
				this.programPeriods = programPeriods;
			}
			public String getProgramPeriodsTitle() {
				return programPeriodsTitle;
			}
			public void setProgramPeriodsTitle(String programPeriodsTitle) {
				this.programPeriodsTitle = programPeriodsTitle;
			}
			public String getProgramPeriodsUrl() {
				return programPeriodsUrl;
			}
			public void setProgramPeriodsUrl(String programPeriodsUrl) {
				this.programPeriodsUrl = programPeriodsUrl;
			}
			/**
			 * Kept as a String, so the time is stored exactly as given and never parsed here.
			 */
			public String getPlayTime() {
				return playTime;
			}
			public void setPlayTime(String playTime) {
				this.playTime = playTime;
			}
}
