/*
 * Holds one command envelope: a command code and id, a creation time kept as an epoch-style Long,
 * two phone ids and a `PhoneNewWithOption` payload. Every field is a reference with no default, so
 * each reads back null until its setter runs.
 */
package com.teldelin.parentapp.vo;

public class PhoneNewGCMResponse
{
  private Integer commandCode;
  private Long commandId;
  /**
   * Unlike the Date timestamps in `PhoneNew`, this time value is a Long.
   */
  private Long createAt;
  private PhoneNewWithOption data;
  private Long kidPhoneId;
  private Long phoneId;

  public Integer getCommandCode()
  {
    return this.commandCode;
  }

  public Long getCommandId() {
    return this.commandId;
  }

  public Long getCreateAt() {
    return this.createAt;
  }

  public PhoneNewWithOption getData() {
    return this.data;
  }

  public Long getKidPhoneId() {
    return this.kidPhoneId;
  }

  public Long getPhoneId() {
    return this.phoneId;
  }

  public void setCommandCode(Integer commandCode){
    this.commandCode = commandCode;
  }

  public void setCommandId(Long commandId){
    this.commandId = commandId;
  }

  public void setCreateAt(Long createAt){
    this.createAt = createAt;
  }

  public void setData(PhoneNewWithOption data){
    this.data = data;
  }

  public void setKidPhoneId(Long kidPhoneId){
    this.kidPhoneId = kidPhoneId;
  }

  public void setPhoneId(Long phoneId)
  {
    this.phoneId = phoneId;
  }
}
