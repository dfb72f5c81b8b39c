package com.melritec.account.mvp.model.entity;

import java.util.List;

/** One page of the events list. */
public class EventNewsBean {
    public List<EventNews> activities;
}
