package com.teldelin.parentapp.webfilter;

/**
 * One row of the raw web filter category table (R.raw.webfilter), filled column by column by
 * webfilter.WebFilterCategories: id, name, hidden, then columns 4 to 8 hold the action
 * ("BLOCK" or not) for platforms 0 to 4, column 9 the description shown as detail, column 10 the
 * risk text, column 11 a number, columns 14 to 19 flags.
 */
public class CategoriesObject {

    private int id;
    private String name;
    private int hidden;
    private String column4;
    private String column5;
    private String column6;
    private String column7;
    private String column8;
    private String column9;
    private String column10;
    private String column12;
    private String column13;
    private String column20;
    private int column11;
    private boolean flag14;
    private boolean flag15;
    private boolean flag16;
    private boolean flag17;
    private boolean flag18;
    private boolean flag19;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getHidden() {
        return hidden;
    }

    public String getPlatform0Action() {
        return column4;
    }

    public String getPlatform1Action() {
        return column5;
    }

    public String getPlatform2Action() {
        return column6;
    }

    public String getPlatform3Action() {
        return column7;
    }

    public String getPlatform4Action() {
        return column8;
    }

    public String getDetail() {
        return column9;
    }

    public String getRisk() {
        return column10;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public void setColumn4(String column4) {
        this.column4 = column4;
    }

    public void setColumn5(String column5) {
        this.column5 = column5;
    }

    public void setColumn6(String column6) {
        this.column6 = column6;
    }

    public void setColumn7(String column7) {
        this.column7 = column7;
    }

    public void setColumn8(String column8) {
        this.column8 = column8;
    }

    public void setColumn9(String column9) {
        this.column9 = column9;
    }

    public void setColumn10(String column10) {
        this.column10 = column10;
    }

    public void setColumn12(String column12) {
        this.column12 = column12;
    }

    public void setColumn13(String column13) {
        this.column13 = column13;
    }

    public void setColumn20(String column20) {
        this.column20 = column20;
    }

    public void setColumn11(int column11) {
        this.column11 = column11;
    }

    public void setFlag14(boolean flag14) {
        this.flag14 = flag14;
    }

    public void setFlag15(boolean flag15) {
        this.flag15 = flag15;
    }

    public void setFlag16(boolean flag16) {
        this.flag16 = flag16;
    }

    public void setFlag17(boolean flag17) {
        this.flag17 = flag17;
    }

    public void setFlag18(boolean flag18) {
        this.flag18 = flag18;
    }

    public void setFlag19(boolean flag19) {
        this.flag19 = flag19;
    }
}
