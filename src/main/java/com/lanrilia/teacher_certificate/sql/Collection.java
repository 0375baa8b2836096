/*
 * Maps one favourite to a LitePal table row. ids holds the item number, name and img hold the
 * title and cover address, and time holds when it was saved. Every column is a String, so time is
 * compared and sorted as text, not as a date.
 */
package com.lanrilia.teacher_certificate.sql;

import org.litepal.crud.LitePalSupport;

/**
 * 收藏记录表，ids为资料编号
 */
public class Collection extends LitePalSupport {
    private String ids;
    private String name;
    private String img;
    private String time;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
