package com.tuya.smart.homepage.view.bean;

import java.util.Objects;

/** Stand-in for the smart-home platform's room of the home page: its id and its name; equal when both are. */
public class RoomUIBean {
    private final long id;
    private final String name;

    public RoomUIBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoomUIBean && ((RoomUIBean) o).id == id && Objects.equals(((RoomUIBean) o).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
