package com.tuya.smart.homepage.view.bean;

import java.util.List;

/**
 * Stand-in for the smart-home platform's device or group on the home page: its name, the rooms it
 * belongs to, its state and its places in the home's and the room's order. The host fills it.
 */
public class HomeItemUIBean implements IDevUIBean, IHomeUIItem {
    private String name;
    private List<Long> roomBelongList;
    private boolean shared, online, group, updating;
    private long clientSortId, roomSortId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getRoomBelongList() {
        return roomBelongList;
    }

    public void setRoomBelongList(List<Long> roomBelongList) {
        this.roomBelongList = roomBelongList;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public long getClientSortId() {
        return clientSortId;
    }

    public void setClientSortId(long clientSortId) {
        this.clientSortId = clientSortId;
    }

    public long getRoomSortId() {
        return roomSortId;
    }

    public void setRoomSortId(long roomSortId) {
        this.roomSortId = roomSortId;
    }
}
