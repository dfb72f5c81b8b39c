package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list: its items and whether more follow.
 */
public class FPageResult<T> implements Serializable {
    public List<T> list;
    public boolean has_more;
    public String next_params;
    public boolean all_off;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public boolean isHas_more() {
        return has_more;
    }
}
