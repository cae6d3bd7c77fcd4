/*
 * Extends RefreshBaseResponse with one extra field, a list of CommandInfo entries that stays null
 * until setData is called.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class PingServerResponse extends RefreshBaseResponse {
    private List<CommandInfo> data;

    public List<CommandInfo> getData() {
        return data;
    }

    public void setData(List<CommandInfo> data) {
        this.data = data;
    }
}
