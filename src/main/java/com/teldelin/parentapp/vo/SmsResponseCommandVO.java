/*
 * Plain holder for a set of short-named values plus one free-form data object, read and written
 * only through getters and setters that store each value as given with no checks.
 */
package com.teldelin.parentapp.vo;

public class SmsResponseCommandVO {
    /**
     * A primitive int, so when it is never set it reads as 0, while every boxed field here reads
     * as null.
     */
    private int c;
    private Long ci;
    private String d;
    /**
     * Typed as Object, so any payload fits; readers must cast it to whatever type the writer
     * stored.
     */
    private Object data;
    private String l;
    private Integer m;
    private Long pi;
    private Integer s;
    private Integer w;

    private Integer v = 2;

    public int getC() {
        return c;
    }

    public Long getCi() {
        return ci;
    }

    public String getD() {
        return d;
    }

    public Object getData() {
        return data;
    }

    public String getL() {
        return l;
    }

    public Integer getM() {
        return m;
    }

    public Long getPi() {
        return pi;
    }

    public Integer getS() {
        return s;
    }

    public Integer getW() {
        return w;
    }

    public void setC(int c) {
        this.c = c;
    }

    public void setCi(Long ci) {
        this.ci = ci;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setL(String l) {
        this.l = l;
    }

    public void setM(Integer m) {
        this.m = m;
    }

    public void setPi(Long pi) {
        this.pi = pi;
    }

    public void setS(Integer s) {
        this.s = s;
    }

    public void setW(Integer w) {
        this.w = w;
    }
}
