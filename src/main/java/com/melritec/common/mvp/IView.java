package com.melritec.common.mvp;

/** Marks a presenter's view. */
public interface IView {
}
