package model;

import com.melritec.common.global.entity.User;

import java.util.List;

/**
 * One page of members and how many there are in all.
 */
public class ListResponse {
    public List<User> list;
    public Integer total;
}
