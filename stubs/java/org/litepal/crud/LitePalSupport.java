/**
 * Stand-in for LitePal's LitePalSupport (org.litepal.crud.LitePalSupport), the base of the app's
 * models: a small working replacement over Android's SQLite; the SQL lives in org.litepal.LitePal.
 */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** 插入一行，成功返回 true */
    public boolean save() {
        return LitePal.insert(this) != -1;
    }

    /** 把已设置（非 null）的字段写到所有匹配条件的行（没有条件时为全部行），返回行数 */
    public int updateAll(String... conditions) {
        return LitePal.update(this, conditions);
    }
}
