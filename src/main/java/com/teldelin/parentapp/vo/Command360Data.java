/*
 * Carries the content of one displayable notice: texts for a title, message, info panel and a
 * larger body, plus an image reference and a URL. It also holds labels and codes for an action
 * button and a dismiss button, and identifiers for the notice, the channel and an operation. Every
 * member is a direct getter or setter, so the object holds only what a caller or a deserializer
 * puts into it.
 */
package com.teldelin.parentapp.vo;

public class Command360Data {
     private String  message;
     private String  title;
     private String  infoText;
     private String  infoTitle;
     private String  url;
     private String  noticeId;
     /**
      * The only primitive field: it reads as 0 when never set, whereas every other field reads as
      * null, so a missing value cannot be told apart from an explicit 0.
      */
     private int     infoActionButton;
     private String  infoImage;
     /**
      * buttonAction, buttonDismiss and actionType are boxed Integers, so callers that switch on
      * them or unbox them must handle null first.
      */
     private Integer buttonAction;
     /**
      * Label paired with buttonAction; the two are set independently, and nothing ties a label to
      * a non-null code.
      */
     private String  buttonActionText;
     private Integer buttonDismiss;
     private String  buttonDismissText;
     private Integer actionType;
     private String  infoActionButtonText;
     private String  channel;
     private String  operationId;
     private String  bigText;

    /**
     * Getters and setters follow in alphabetical order rather than field order; each returns or
     * stores its field unchanged.
     */
    public Integer getActionType() {
        return actionType;
    }

    public String getBigText() {
        return bigText;
    }

    public Integer getButtonAction() {
        return buttonAction;
    }

    public String getButtonActionText() {
        return buttonActionText;
    }

    public Integer getButtonDismiss() {
        return buttonDismiss;
    }

    public String getButtonDismissText() {
        return buttonDismissText;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Returns a primitive int, so it never yields null, unlike getButtonAction and
     * getButtonDismiss.
     */
    public int getInfoActionButton() {
        return infoActionButton;
    }

    public String getInfoActionButtonText() {
        return infoActionButtonText;
    }

    public String getInfoImage() {
        return infoImage;
    }

    public String getInfoText() {
        return infoText;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getMessage() {
        return message;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getOperationId() {
        return operationId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public void setBigText(String bigText) {
        this.bigText = bigText;
    }

    public void setButtonAction(Integer buttonAction) {
        this.buttonAction = buttonAction;
    }

    public void setButtonActionText(String buttonActionText) {
        this.buttonActionText = buttonActionText;
    }

    public void setButtonDismiss(Integer buttonDismiss) {
        this.buttonDismiss = buttonDismiss;
    }

    public void setButtonDismissText(String buttonDismissText) {
        this.buttonDismissText = buttonDismissText;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setInfoActionButton(int infoActionButton) {
        this.infoActionButton = infoActionButton;
    }

    public void setInfoActionButtonText(String infoActionButtonText) {
        this.infoActionButtonText = infoActionButtonText;
    }

    public void setInfoImage(String infoImage) {
        this.infoImage = infoImage;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
