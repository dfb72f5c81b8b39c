package com.melritec.common.mvp;

/** Marks a presenter's model. */
public interface IModel {
}
