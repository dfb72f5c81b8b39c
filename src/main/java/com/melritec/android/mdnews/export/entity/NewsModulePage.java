package com.melritec.android.mdnews.export.entity;

import java.io.Serializable;

/**
 * A loaded news module page (app.news.ModuleCallback hands it on).
 */
public class NewsModulePage implements Serializable {
}
