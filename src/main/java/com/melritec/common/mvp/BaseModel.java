package com.melritec.common.mvp;

/** Marks a contract's model. */
public interface BaseModel extends IModel {
}
