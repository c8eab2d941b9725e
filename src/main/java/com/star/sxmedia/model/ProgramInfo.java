/*
 * Holds a program's detail, title, grade, cover, an error code, a group flag and a list of
 * recommended programs, each reachable through a getter and setter.
 */
package com.star.sxmedia.model;

import java.util.ArrayList;

public class ProgramInfo {

    private String detail;
    private String title;
    private int errorCode;
    private String grade;
    /**
     * Public as well as exposed through getRecommendList and setRecommendList; it stays null until
     * set, so check it before iterating.
     */
    public ArrayList<recommendList> recommendList;
    private String programCover;
    /**
     * The public field and the isAddGroup/setAddGroup pair read and write the same value; under
     * JavaBeans naming the accessor pair forms a property called addGroup.
     */
    public boolean isAddGroup;

    public boolean isAddGroup() {
        return isAddGroup;
    }

    public void setAddGroup(boolean isAddGroup) {
        this.isAddGroup = isAddGroup;
    }

    public String getProgramCover() {
        return programCover;
    }

    public void setProgramCover(String programCover) {
        this.programCover = programCover;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Nested entry type with only public String fields, the id included, so recommended ids are
     * held as text rather than int.
     */
    public static class recommendList {
        public String recommendProgreamId;
        public String recommendTitle;
        public String recommendProgreamCover;
    }

    public ArrayList<recommendList> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(ArrayList<recommendList> recommendList) {
        this.recommendList = recommendList;
    }

}
