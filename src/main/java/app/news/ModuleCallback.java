/*
 * Receives a news module page once it has loaded.
 */
package app.news;

import com.melritec.android.mdnews.export.entity.NewsModulePage;

public interface ModuleCallback {
    public void onModuleLoaded(NewsModulePage modulePage);
}
