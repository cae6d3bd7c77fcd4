/*
 * Records one command's state: its type, status, retry count, description, target phone id and
 * sender. It also keeps creation, execution and last-modified values, and a Boolean flag for
 * whether a no-response SMS command dialog has already been shown. Getters come before the field
 * declarations and setters after. toString renders every field on one line.
 */
package com.teldelin.parentapp.vo;

public class CommandInfo {

    public Long getCommandId() {
        return commandId;
    }

    public Integer getCommandType() {
        return commandType;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public String getDescription() {
        return description;
    }

    public Long getExecutionTime() {
        return executionTime;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public Integer getStatus() {
        return status;
    }

    /*
* Command specific details.
*/
	private Integer status;
    private Integer commandType ;
    private String  description ;
    private Integer retryCount ;
    private String  phoneId ;
    private Long commandId ;
    private Long executionTime ;
    private Long lastModified ;
    private Long createAt;
    private String from ;

    /**
     * Boxed Boolean, so it starts as null rather than false; callers testing it must treat null
     * separately.
     */
    private Boolean isShownNoResponseSmsCommandDialogYet ;

    public String getFrom() {
        return from;
    }

    /**
     * The getter drops the is prefix from the field name, giving
     * getShownNoResponseSmsCommandDialogYet, and the setter mirrors that name.
     */
    public Boolean getShownNoResponseSmsCommandDialogYet() {
        return isShownNoResponseSmsCommandDialogYet;
    }

    public void setCommandId(Long commandId) {
        this.commandId = commandId;
    }

    public void setCommandType(Integer commandType) {
        this.commandType = commandType;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExecutionTime(Long executionTime) {
        this.executionTime = executionTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * The parameter name differs from the field name, so the assignment needs no this qualifier.
     */
    public void setShownNoResponseSmsCommandDialogYet(Boolean shownNoResponseSmsCommandDialogYet) {
        isShownNoResponseSmsCommandDialogYet = shownNoResponseSmsCommandDialogYet;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Wraps the string fields description, phoneId and from in single quotes and leaves the other
     * values unquoted. A null field prints as the word null; for example, a fresh instance gives
     * CommandInfo{status=null, commandType=null, ...}.
     */
    @Override
    public String toString() {
        return "CommandInfo{" +
                "status=" + status +
                ", commandType=" + commandType +
                ", description='" + description + '\'' +
                ", retryCount=" + retryCount +
                ", phoneId='" + phoneId + '\'' +
                ", commandId=" + commandId +
                ", executionTime=" + executionTime +
                ", lastModified=" + lastModified +
                ", createAt=" + createAt +
                ", from='" + from + '\'' +
                ", isShownNoResponseSmsCommandDialogYet=" + isShownNoResponseSmsCommandDialogYet +
                '}';
    }
}
